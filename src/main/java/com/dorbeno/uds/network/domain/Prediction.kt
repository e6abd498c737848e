/*
 * Holds one named prediction with an optional numeric value, both parcelable and serializable.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Gson fills type from the JSON key eventId, not from a key named type.
 */
@Parcelize
data class Prediction(@SerializedName("eventId") val type: PredictionType?,
                      val name: String?,
                      val prediction: Double?) : Parcelable, Serializable
