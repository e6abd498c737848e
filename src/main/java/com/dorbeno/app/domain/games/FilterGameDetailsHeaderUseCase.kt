/*
 * Turns a Game into the details screen Header: one Team for the host and one for the guest, each
 * with its type, id, image and names copied from game.properties. A team's gameResults are the
 * first F2F_DEFAULT_COUNT entries of its finishedGames list, or none when that list is null, each
 * built by createGameResult with that team's id. The LiveData is created already holding the
 * header.
 */
package com.dorbeno.app.domain.games

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.app.common.entity.Team
import com.dorbeno.app.common.entity.TeamType
import com.dorbeno.app.common.entity.gamedetails.Header
import com.dorbeno.app.extension.F2F_DEFAULT_COUNT
import com.dorbeno.app.extension.createGameResult
import com.dorbeno.uds.network.domain.Game

class FilterGameDetailsHeaderUseCase {

    /**
     * Builds both teams of the header. Each team carries the results of its last
     * F2F_DEFAULT_COUNT finished games, seen from that team's side. game.properties must be
     * non-null.
     */
    operator fun invoke(game: Game): LiveData<Header> {
        // The !! throws a NullPointerException when the game has no properties, so callers must
        // pass a game whose properties are set.
        val properties = game.properties!!
        val host = properties.host
        val guest = properties.guest
        return MutableLiveData(
            Header(
                hostTeam = Team(
                    type = TeamType.HOST, id = host.id, image = host.image,
                    name = host.name, shortName = host.shortName,
                    gameResults = host.finishedGames.orEmpty().take(F2F_DEFAULT_COUNT)
                        .map { it.createGameResult(host.id) }
                ),
                guestTeam = Team(
                    type = TeamType.GUEST, id = guest.id, image = guest.image,
                    name = guest.name, shortName = guest.shortName,
                    gameResults = guest.finishedGames.orEmpty().take(F2F_DEFAULT_COUNT)
                        .map { it.createGameResult(guest.id) }
                )
            )
        )
    }
}
