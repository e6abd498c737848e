/*
 * Builds the face-to-face data for one game: each team's own `finishedGames` and the head-to-head
 * games between them, grouped by tournament and given win, draw and loss tallies. `invoke` calls
 * `createTeamTournaments` for the host and then the guest. That call trims the list, tallies it
 * through `calculateScores` and groups it with `teamTournaments`. The `h2h` list is then trimmed,
 * tallied once per team id into two separate `GameScore` objects, and grouped by `f2fTournaments`.
 * `updateScore` bumps exactly one counter on whichever `GameScore` it is given. The result is
 * wrapped once in a `MutableLiveData` and never updated afterwards.
 */
package com.dorbeno.app.domain.games

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorbeno.app.common.entity.GameScore
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.Team
import com.dorbeno.app.common.entity.TeamType
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFace
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceCommonGameChildItem
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceGameChildItem
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceTournamentGroupItem
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceTournaments
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.H2h
import com.dorbeno.uds.network.domain.Properties
import com.dorbeno.uds.network.domain.State

class FilterGameDetailsFaceToFaceUseCase {
    /**
     * `game.properties` must be non-null, or `!!` throws. `requestGamesCount` caps every list
     * shown; for example, with 5 and 12 h2h games, 5 are grouped and tallied while `gamesCount`
     * reports 12. When `h2h` is null, `commonF2F`, `leftScore` and `rightScore` are returned as
     * freshly constructed.
     */
    operator fun invoke(game: Game, requestGamesCount: Int): LiveData<FaceToFace> {
        val commonF2F = FaceToFaceTournaments()
        val leftScore = GameScore()
        val rightScore = GameScore()
        val properties = game.properties!!
        val host = properties.host
        val leftF2F = createTeamTournaments(
            teamGames = host.finishedGames,
            team = Team(
                type = TeamType.HOST, id = host.id, image = host.image,
                name = host.name, shortName = host.shortName
            ),
            requestGamesCount = requestGamesCount,
            isEsports = game.esport
        )
        val visitor = properties.guest
        val rightF2F = createTeamTournaments(
            teamGames = visitor.finishedGames,
            team = Team(
                type = TeamType.GUEST, id = visitor.id, image = visitor.image,
                name = visitor.name, shortName = visitor.shortName
            ),
            requestGamesCount = requestGamesCount,
            isEsports = game.esport
        )
        properties.h2h?.run {
            // The size is read before trimming, so `gamesCount` is the full server count rather
            // than the number shown.
            val serverGameCount = size
            val visualGames = ArrayList<H2h>()
            visualGames.addAll(take(requestGamesCount))
            // Only FINISHED games are tallied, and each one is counted from both sides. For
            // example, if the current host won 2:1, `leftScore` gains a win and `rightScore` a
            // loss, even if the roles were reversed in that past game, because `calculateScores`
            // matches by id.
            visualGames.forEach {
                if (State.FINISHED == it.state) {
                    calculateScores(leftScore, properties.host.id, it.properties)
                    calculateScores(rightScore, properties.guest.id, it.properties)
                }
            }
            commonF2F.tournaments = f2fTournaments(h2hList = visualGames, isEsports = game.esport)
            commonF2F.gamesCount = serverGameCount
        }
        return MutableLiveData(
            FaceToFace(
                leftF2F,
                rightF2F,
                commonF2F,
                leftScore,
                rightScore
            )
        )
    }

    /**
     * Groups games by tournament id in order of first appearance, which the `LinkedHashMap` keeps.
     * For example, ids A, B, A give group A with 2 games, then group B with 1.
     */
    private fun f2fTournaments(
        h2hList: List<H2h>,
        isEsports: Boolean?
    ): List<FaceToFaceTournamentGroupItem> {
        val tournamentsMap = LinkedHashMap<String, ArrayList<H2h>>()
        h2hList.forEach {
            val id = it.tournament.id
            var tournament: ArrayList<H2h>? = tournamentsMap[id]
            if (tournament == null) {
                tournament = ArrayList()
                tournamentsMap[id] = tournament
            }
            tournament.add(it)
        }
        val tournaments = ArrayList<FaceToFaceTournamentGroupItem>()
        tournaments.addAll(tournamentsMap.entries.map { entry ->
            val tournament = entry.value.first().tournament
            val category = tournament.category
            val name = tournament.name
            FaceToFaceTournamentGroupItem(
                category,
                isEsports,
                name,
                entry.value.map {
                    FaceToFaceCommonGameChildItem(
                        game = ShortGameData(
                            tournament = it.tournament,
                            h2h = it
                        )
                    )
                }
            )
        })
        return tournaments
    }

    /**
     * A null `teamGames` gives no groups and a count of 0. The count is the full list size, not
     * the trimmed one.
     */
    private fun createTeamTournaments(
        teamGames: List<Game>?, team: Team,
        requestGamesCount: Int,
        isEsports: Boolean?
    ): FaceToFaceTournaments {
        val list = ArrayList<Game>()
        val gameScore = GameScore()
        teamGames?.let { list.addAll(it.take(requestGamesCount)) }
        list.forEach {
            if (State.FINISHED == it.state) {
                // Finished games in a team's list must carry `properties`, or `!!` throws.
                calculateScores(gameScore, team.id, it.properties!!)
            }
        }
        // Mutates the `Team` passed in, so the `Team` stored in the result and in every child item
        // carries this tally.
        team.gameScore = gameScore
        return FaceToFaceTournaments(team, teamTournaments(list, team, isEsports), teamGames?.size ?: 0)
    }

    /**
     * Works like `f2fTournaments`, but the tournament may be missing. All games without a
     * tournament fall into one group under the null key, in first-appearance order.
     */
    private fun teamTournaments(
        games: List<Game>,
        team: Team,
        isEsports: Boolean?
    ): List<FaceToFaceTournamentGroupItem> {
        val tournamentsMap = LinkedHashMap<String?, ArrayList<Game>>()
        games.forEach {
            val id = it.tournament?.id
            var tournament: ArrayList<Game>? = tournamentsMap[id]
            if (tournament == null) {
                tournament = ArrayList()
                tournamentsMap[id] = tournament
            }
            tournament.add(it)
        }
        val tournaments = ArrayList<FaceToFaceTournamentGroupItem>()
        tournaments.addAll(tournamentsMap.entries.map { entry ->
            val tournament = entry.value.first().tournament
            val category = tournament?.category
            // The group of games without a tournament, or of an unnamed one, gets an empty name.
            val name = tournament?.name ?: ""
            FaceToFaceTournamentGroupItem(
                category,
                isEsports,
                name,
                entry.value.map { FaceToFaceGameChildItem(team = team, game = it) }
            )
        })
        return tournaments
    }

    // Counts the game result from the point of view of the team with the given id
    private fun calculateScores(
        gameScore: GameScore,
        id: String?,
        gameProperties: Properties
    ) {
        // A game with no score counts as a 0:0 draw. If `id` matches neither side of the game,
        // nothing is counted. When it matches, the goals are passed in "mine, theirs" order.
        if (gameProperties.score != null) {
            gameProperties.score?.also { score ->
                when (id) {
                    gameProperties.host.id -> {
                        updateScore(
                            scores = gameScore, score.host, score.guest
                        )
                    }
                    gameProperties.guest.id -> {
                        updateScore(
                            scores = gameScore, score.guest, score.host
                        )
                    }
                }
            }
        } else updateScore(gameScore, 0, 0)
    }

    private fun updateScore(
        scores: GameScore,
        me: Int,
        competitor: Int
    ) {
        // Exactly one counter is incremented; for example, 3 against 1 adds a win, and 1 against 1
        // adds a draw.
        when {
            me > competitor -> {
                scores.winCount++
            }
            me == competitor -> {
                scores.drawnCount++
            }
            me < competitor -> {
                scores.loseCount++
            }
        }
    }
}
