/*
 * Maps network and UI game, tournament and team objects to the favorites database entities.
 * Missing values are filled with fixed defaults, so entities always get non-null ids, names and
 * states. The teamId helpers give a team key even when the source id is null, and both game and
 * team mapping use them.
 */
package com.dorbeno.app.extension

import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.Team
import com.dorbeno.app.db.favorites.entity.GameEntity
import com.dorbeno.app.db.favorites.entity.TeamEntity
import com.dorbeno.app.db.favorites.entity.TournamentEntity
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament

/**
 * A null tournamentId becomes an empty string and a null state becomes State.UNDEFINED; team ids
 * come from teamId(), so teams without an id still get a key.
 */
fun createGameEntity(game: ShortGameData): GameEntity = GameEntity(
    gameId = game.id,
    hostTeamId = game.hostTeam.teamId(),
    guestTeamId = game.guestTeam.teamId(),
    tournamentId = game.tournamentId ?: "",
    state = game.state ?: State.UNDEFINED,
    date = game.date
)
fun createTournamentEntity(game: ShortGameData): TournamentEntity = TournamentEntity(
    tournamentId = game.tournamentId ?: "",
    name = game.tournamentName,
    imageUrl = game.tournamentImage
)
fun createTournamentEntity(tournamentOverviewResponse: GetTournamentOverviewResponse): TournamentEntity = TournamentEntity(
    tournamentId = tournamentOverviewResponse.id,
    name = tournamentOverviewResponse.name,
    imageUrl = tournamentOverviewResponse.category.image
)
fun createTournamentEntity(tournament: Tournament): TournamentEntity = TournamentEntity(
    tournamentId = tournament.id,
    name = tournament.name,
    imageUrl = tournament.image
)

fun createTeamEntity(team: Team): TeamEntity =
    TeamEntity(teamId = team.teamId(), name = team.name, imageUrl = team.image)

/**
 * Unlike createTeamEntity(Team), this does not use teamId(): a null id throws a
 * NullPointerException, and a null name becomes an empty string.
 */
fun createTeamEntity(team: TeamShort): TeamEntity =
    TeamEntity(
        teamId = team.id!!,
        name = team.name ?: "",
        imageUrl = team.image
    )

/**
 * A null id falls back to the hash code as a string, e.g. hashCode 42 gives "42", so the key only
 * matches across calls while that hash code stays the same.
 */
fun Team.teamId(): String{
    return id ?: hashCode().toString()
}
fun TeamShort.teamId(): String{
    return id ?: hashCode().toString()
}
