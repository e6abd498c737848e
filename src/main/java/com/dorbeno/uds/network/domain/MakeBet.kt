/*
 * Parcelable, serializable betting-link model; Gson fills betSourceType from the JSON key
 * "source", and either link may be null.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MakeBet(
    @SerializedName("source")
    val betSourceType: BetSourceType,
    val predictionsLink: String?,
    val oddsLink: String?,
    val isShow: Boolean
) : Parcelable, Serializable
