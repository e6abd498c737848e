/*
 * Parcelable, serializable odds model; Gson fills type from the JSON key "eventId", and only name
 * is non-null.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Odd(
    @SerializedName("eventId")
    val type: OddType?,
    val name: String,
    val coefficient: Double?,
    val coefficientPlan: Double?
) : Parcelable, Serializable
