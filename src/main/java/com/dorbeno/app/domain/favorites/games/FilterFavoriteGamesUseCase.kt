/*
 * Turns a flat list of favourite games into expandable tournament groups and returns them in a
 * LiveData whose value is already set.
 */
package com.dorbeno.app.domain.favorites.games

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.uds.network.domain.Game

class FilterFavoriteGamesUseCase {

    /**
     * One group per tournament, in the order each tournament first appears; games keep their
     * input order inside a group.
     */
    operator fun invoke(games: List<Game>): LiveData<MutableList<ExpandableGroup<*>>> {
        val groups = mutableListOf<ExpandableGroup<*>>()

        // groupBy keeps first-appearance order, so games A(t1), B(t2), C(t1) give group t1 [A, C]
        // and then t2 [B]. Games with no tournament all fall into one group titled with an empty
        // string.
        groups.addAll(games.groupBy { it.tournament?.id }.values.map { tournamentGames ->
            val tournament = tournamentGames.first().tournament
            // The id, category and eSport flag come from the group's first game. groupBy never
            // yields an empty group, so first() cannot throw.
            GamesTournamentGroupItem(
                id = tournament?.id,
                category = tournament?.category,
                eSport = tournamentGames.first().esport,
                title = tournament?.name.orEmpty(),
                items = tournamentGames.map {
                    GameChildItem(ShortGameData(it.tournament, it), isForFavorites = true)
                }
            )
        })

        // An empty games list yields an empty group list, never null.
        return MutableLiveData(groups)
    }
}
