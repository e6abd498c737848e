/*
 * Declares the tournament reads: leagues, one season's standings, a tournament's teams, overview
 * and games, and the tournaments of a from–to range.
 */
package com.dorbeno.app.data.repos

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.api.GetTournamentStandingResponse
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse
import com.dorbeno.uds.network.domain.Tournament

interface TournamentRepository {

    /**
     * sport is a raw string here, while the range methods take SportType, whose code field holds
     * the API value.
     */
    fun getLeagues(sport: String, lang: String, domain: String): NetworkLiveData<SingleEvent<GetLeaguesResponse>>

    fun getTournamentStandings(
        tournamentId: String,
        seasonId: String,
        lang: String
    ): NetworkLiveData<SingleEvent<GetTournamentStandingResponse>>

    fun getTournamentTeamsById(id: String, lang: String): NetworkLiveData<SingleEvent<GetTournamentTeamsResponse>>

    fun getTournamentOverviewById(id: String, lang: String): NetworkLiveData<SingleEvent<GetTournamentOverviewResponse>>

    /**
     * This is the only read whose result is not wrapped in SingleEvent. from and to bound the
     * range.
     */
    fun getLiveTournaments(sport: SportType, lang: String, from: Long, to: Long): NetworkLiveData<GetLiveTournamentsResponse>

    fun getTournamentGamesById(id: String, lang: String): NetworkLiveData<SingleEvent<Tournament>>

    /**
     * It takes the same arguments as getLiveTournaments but yields a plain list of tournaments,
     * wrapped in SingleEvent.
     */
    fun getTournamentsByDay(sport: SportType, lang: String, from: Long, to: Long): NetworkLiveData<SingleEvent<List<Tournament>>>

}
