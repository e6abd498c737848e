/*
 * Ad network kinds the page reports, mapped by Gson from their JSON names.
 */
package com.dorbeno.app.ads

import com.google.gson.annotations.SerializedName

enum class AdsType { @SerializedName("one_more") ONE_MORE, @SerializedName("google") GOOGLE }
