/*
 * Carries a language, an optional domain and a nullable id list; domain defaults to null when
 * omitted.
 */
package com.dorbeno.uds.network.api.favorite

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetFavoritesRequest(val domain: String? = null, val ids: List<String>?, val lang: String) : Parcelable, Serializable
