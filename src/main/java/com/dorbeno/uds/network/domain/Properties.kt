package com.dorbeno.uds.network.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Event properties info
 */
@Parcelize
data class Properties(

    @SerializedName("timeline")
    val timelines: List<Timeline>?,
    @SerializedName("makeABet")
    val makeBet: MakeBet?,
    val stats: List<Statistic>?,
    val statistic: List<Statistic>?,
    val guest: Guest,
    val host: Host,
    val score: Score?,
    val h2h: List<H2h>?,
    val lineups: List<LineupData>?,
    val periods: List<Period>?,
    val referee: Referee?,
    val shirtNumber: Int?,
    val hasStandings: Boolean?,
    val predictions: List<Prediction>?,
    val odds: List<Odd>?,
    val startAt: Long?

) : Parcelable, Serializable
