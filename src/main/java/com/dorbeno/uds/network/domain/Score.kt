/*
 * Host and guest values of a score, both required; used by Period and Timeline.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Score(
    val host: Int,
    val guest: Int
) : Parcelable, Serializable
