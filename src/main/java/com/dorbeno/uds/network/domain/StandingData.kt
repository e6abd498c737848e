/*
 * One team row of a standings table; all numbers except place are required, and diffGoals is
 * stored rather than computed here.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StandingData(
    val team: TeamShort,
    val position: Int,
    val place: Int?,
    val matchesCount: Int,
    val goalsScored: Int,
    val goalsMissed: Int,
    val diffGoals: Int,
    val points: Int
) : Parcelable, Serializable
