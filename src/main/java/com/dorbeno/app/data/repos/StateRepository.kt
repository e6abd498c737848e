/*
 * Declares a holder for the current leagues, tournament overview, game, team, live events and
 * tournaments by day. Each is written through a save method and read back as LiveData. The
 * single-object savers accept null, but the list savers and postGame do not. storeEverything and
 * restoreEverything act on the whole set at once rather than on one value.
 */
package com.dorbeno.app.data.repos

import androidx.lifecycle.LiveData

import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamFull
import com.dorbeno.uds.network.domain.Tournament

interface StateRepository {

    fun saveLeagues(leagues: GetLeaguesResponse?)

    fun subscribeOnLeaguesUpdates(): LiveData<GetLeaguesResponse>

    fun saveTournamentOverview(tournament: GetTournamentOverviewResponse?)

    fun subscribeOnTournamentUpdates(): LiveData<GetTournamentOverviewResponse>

    fun saveGame(game: Game?)

    fun subscribeOnGameUpdates(): LiveData<Game>

    fun saveTeam(team: TeamFull?)

    fun subscribeOnTeamUpdates(): LiveData<TeamFull>

    fun saveLiveEvents(liveEvents: List<LiveMatchEvent>)

    fun postGame(game: Game)

    fun getSavedLiveEvents(): LiveData<List<LiveMatchEvent>>

    fun saveTournamentsByDay(tournaments: List<Tournament>)

    fun getSavedTournamentsByDay(): LiveData<List<Tournament>>

    fun storeEverything()

    fun restoreEverything()

}
