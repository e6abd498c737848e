/*
 * Match statistic counters: every field is a nullable Int, so each metric may be missing on its
 * own, and callers must check it before showing a value or computing a share.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Statistic(
    val ballPossession: Int?,
    val attacks: Int?,
    val dangerousAttacks: Int?,
    val shotsOnGoal: Int?,
    val shotsOffGoal: Int?,
    val blockedShots: Int?,
    val freeKicks: Int?,
    val penalty: Int?,
    val cornerKicks: Int?,
    val goalkeeperSaves: Int?,
    val fouls: Int?,
    val redCards: Int?,
    val yellowCards: Int?,
    val substitution: Int?,
    val throwIns: Int?,
    val offsides: Int?,
    val injuries: Int?
) : Parcelable, Serializable
