/*
 * Gson reads the JSON strings "1", "2" and "3" as HOST, DRAW and GUEST.
 */
package com.dorbeno.uds.network.domain

import com.google.gson.annotations.SerializedName

enum class OddType {
    @SerializedName("1")
    HOST,

    @SerializedName("2")
    DRAW,

    @SerializedName("3")
    GUEST,
}
