/*
 * One match event; t and addt are non-null Ints, while teamIndex, penaltiesScore and type are
 * optional, and type is a raw String.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Timeline(
    val t: Int,
    val addt: Int,
    val teamIndex: TeamIndex?,
    val person: Person,
    val assist: Person,
    val playerIn: PlayerIn,
    val playerOut: PlayerOut,
    val penaltiesScore: Score?,
    val period: Period,
    val type: String?
) : Parcelable, Serializable
