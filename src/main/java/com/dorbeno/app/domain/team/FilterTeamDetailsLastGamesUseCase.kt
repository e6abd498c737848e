/*
 * Builds a team's recent-form summary from its finished games. The newest games, up to the limit,
 * are grouped by tournament into GamesTournamentGroupItem lists. Each scored game's outcome is
 * collected as a GameStatus at the same time. Those statuses are counted into the win, loss and
 * draw totals of LastMatches. The total number of finished games is then set on the result, which
 * is wrapped in LiveData.
 */
package com.dorbeno.app.domain.team

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.gamedetails.GameStatus
import com.dorbeno.app.common.entity.teamdetails.LastMatches
import com.dorbeno.app.common.entity.teamdetails.TeamGameChildItem
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamFull

class FilterTeamDetailsLastGamesUseCase {
    operator fun invoke(limit: Int, team: TeamFull): LiveData<LastMatches> {
        // A null or empty finishedGames list gives a default LastMatches and skips the gamesCount
        // step below.
        val matches =
            if ((team.finishedGames == null) || (team.finishedGames!!.isEmpty())) LastMatches()
            else team.finishedGames!!
                .sortedByDescending {
                    // Newest start comes first; games with a null startAt compare lowest and so
                    // fall to the end.
                    it.properties
                        ?.startAt
                }
                .take(limit)
                .gamesWithTournaments(team)
                .apply {
                    // Example: 12 finished games with limit 5 show 5 games but set gamesCount to
                    // 12.
                    gamesCount = team.finishedGames!!.size
                }
        return MutableLiveData(matches)
    }

    private fun List<Game>.gamesWithTournaments(team: TeamFull): LastMatches {
        // groupBy keeps first-seen order, so groups follow the newest game first; games without a
        // named tournament get an empty title.
        val games = groupBy { it.tournament?.id }
        val tournaments = mutableListOf<GamesTournamentGroupItem>()
        val gameStatuses = mutableListOf<GameStatus>()

        tournaments.addAll(games.entries.map { item ->
            GamesTournamentGroupItem(
                id = item.value.first().tournament?.id,
                category = item.value.first().tournament?.category,
                eSport = item.value.first().esport,
                title = item.value.first().tournament?.name ?: "",
                items = item.value.map {
                    // Each game must carry properties, or the !! throws.
                    val properties = it.properties!!
                    // Scores are taken from the team's point of view
                    if (team.id == properties.guest.id) properties.score?.let { score ->
                        gameStatuses.add(
                            GameStatus.create(
                                score.guest,
                                score.host
                            )
                        )
                    } else {
                        properties.score?.let { score ->
                            gameStatuses.add(
                                GameStatus.create(
                                    score.host,
                                    score.guest
                                )
                            )
                        }
                    }
                    // Statuses are collected as a side effect while the children are mapped, so a
                    // game's status is added before its child item is built.
                    TeamGameChildItem(team, it)
                }
            )
        })

        // Unscored games add no status, so they are counted in none of the totals.
        return LastMatches(
            gameStatuses.count { it == GameStatus.WON },
            gameStatuses.count { it == GameStatus.LOST },
            tournaments = tournaments,
            drawn = gameStatuses.count { it == GameStatus.DRAW }
        )
    }
}
