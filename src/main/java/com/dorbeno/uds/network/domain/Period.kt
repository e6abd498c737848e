/*
 * Score for one Part or Type of play; both of those may be null, but score may not.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Period(
    val part: Part?,
    val type: Type?,
    val score: Score
) : Parcelable, Serializable
