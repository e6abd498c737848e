/*
 * Declares the tournament network calls: the leagues listing; per-tournament standings, teams,
 * overview and games; and sport-wide lists of live tournaments or tournaments within a time range.
 * Each call takes the language and a caller-owned networkState and delivers its response through
 * callback. cancelRequest takes no arguments, so it cannot single out one call.
 */
package com.dorbeno.app.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.api.GetTournamentStandingResponse
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse
import com.dorbeno.uds.network.domain.Tournament

interface TournamentService {

    fun cancelRequest()

    /**
     * sport, lang and domain go to the leagues request unchanged.
     */
    fun fetchLeagues(
        sport: String,
        lang: String,
        domain: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<GetLeaguesResponse>) -> Unit
    )

    /**
     * Standings are the only per-tournament fetch that needs a seasonId in addition to the
     * tournament id.
     */
    fun fetchTournamentStandingsById(
        tournamentId: String,
        seasonId: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<GetTournamentStandingResponse>) -> Unit
    )

    fun fetchTournamentTeamsById(
        tournamentId: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<GetTournamentTeamsResponse>) -> Unit
    )

    fun fetchTournamentOverviewById(
        tournamentId: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<GetTournamentOverviewResponse>) -> Unit
    )

    /**
     * Unlike every other fetch here, this callback receives GetLiveTournamentsResponse directly
     * rather than wrapped in SingleEvent.
     */
    fun fetchLiveTournaments(
        sportType: SportType,
        lang: String,
        rangeStart: Long,
        rangeEnd: Long,
        networkState: MutableLiveData<NetworkState>,
        callback: (GetLiveTournamentsResponse) -> Unit
    )

    /**
     * Yields a single Tournament object rather than a list of games.
     */
    fun fetchTournamentGamesById(
        tournamentId: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<Tournament>) -> Unit
    )

    /**
     * Takes the same sportType and rangeStart/rangeEnd bounds as fetchLiveTournaments but returns
     * a Tournament list wrapped in SingleEvent.
     */
    fun fetchTournamentsByDay(
        sportType: SportType,
        lang: String,
        rangeStart: Long,
        rangeEnd: Long,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<List<Tournament>>) -> Unit
    )

}
