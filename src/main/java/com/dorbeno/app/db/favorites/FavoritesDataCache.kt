/*
 * Describes the favorites store the app talks to. It accepts network and app-level models rather
 * than Room entities, and its reads and deletes match FavoritesDao's one to one. Id lists and the
 * game lookup come back as LiveData, so observers see later changes.
 */
package com.dorbeno.app.db.favorites

import androidx.lifecycle.LiveData

import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament

interface FavoritesDataCache {

    fun addFavoriteGame(game: ShortGameData)
    fun addFavoriteTeam(team: TeamShort)
    fun addFavoriteTournament(tournament: Tournament)
    /**
     * A tournament can be made a favorite either from an overview response or from a Tournament
     * object.
     */
    fun addFavoriteTournament(tournamentOverviewResponse: GetTournamentOverviewResponse)
    fun addFavoriteGames(games: List<ShortGameData>)
    fun addFavoriteTeams(teams: List<TeamShort>)
    fun addFavoriteTournaments(tournaments: List<Tournament>)
    fun getFavoriteGameIds(): LiveData<List<String>>
    fun getFavoriteTeamIds(): LiveData<List<String>>
    fun getFavoriteTournamentIds(): LiveData<List<String>>
    fun getFavoriteGameWithTeams(id: String): LiveData<FavoriteGameWithTeams>
    fun deleteFavoriteGame(id: String)
    fun deleteFavoriteTeam(id: String)
    fun deleteFavoriteTournament(id: String)
    fun deleteFavoriteGames()
    fun deleteFavoriteTeams()
    fun deleteFavoriteTournaments()
    fun deleteGames()
    fun deleteTeams()
    fun deleteTournaments()
}
