/*
 * Carries search results as nullable team and tournament lists, each paired with its own count.
 */
package com.dorbeno.uds.network.api

import android.os.Parcelable
import com.dorbeno.uds.network.domain.TeamFull
import com.dorbeno.uds.network.domain.Tournament
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Both counts default to zero when not supplied.
 */
@Parcelize
data class SearchResponse(
    val teams: List<TeamFull>?,
    val teamCount: Int = 0,
    val tournaments: List<Tournament>?,
    val tournamentCount: Int = 0
) : Parcelable, Serializable
