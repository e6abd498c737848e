/*
 * Standings of one tournament season as stages, posted by
 * TournamentRepositoryImpl.getTournamentStandings.
 */
package com.dorbeno.uds.network.api

import android.os.Parcelable
import com.dorbeno.uds.network.domain.Stage
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetTournamentStandingResponse(
    val stages: List<Stage>?
) : Parcelable, Serializable
