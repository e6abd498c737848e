/*
 * One standings table of a StandingType, with its team rows held in standingData.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Standing(
    val type: StandingType?,
    val standingData: List<StandingData>?
) : Parcelable, Serializable
