/*
 * Payload posted by TeamRepositoryImpl.getTeamStandings: the team's tournaments, each with
 * optional seasons and stages.
 */
package com.dorbeno.uds.network.api

import android.os.Parcelable
import com.dorbeno.uds.network.domain.Tournament
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetTeamStandingsResponse(
    val tournaments: List<Tournament>?
) : Parcelable, Serializable
