package com.dorbeno.app.domain.tournaments

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.SortMode
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameItem
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameType
import com.dorbeno.app.extension.findPositionByState
import com.dorbeno.app.extension.sortByMode
import com.dorbeno.app.extension.toGameItemsWithDateHeader
import com.dorbeno.app.extension.toMills
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Tournament

class FilterTournamentDetailsGamesUseCase {

    /**
     * Collects the steps for a short games list. Whatever order they are chained in, they are
     * applied as: date filter, then sort, then take, so a list cut to a count never loses places
     * to games dropped by the date filter afterwards.
     */
    class Builder(private val games: List<Game>, val gameType: TournamentGameType) {
        private var sortMode: SortMode? = null
        private var count: Int? = null
        private var afterDate: Long? = null

        fun sortDesc(): Builder = apply { sortMode = SortMode.DESC }

        fun sortAsc(): Builder = apply { sortMode = SortMode.ASC }

        fun take(count: Int): Builder = apply { this.count = count }

        /**
         * Keeps only games that start after afterDate (milliseconds).
         */
        fun filterByDate(afterDate: Long): Builder = apply { this.afterDate = afterDate }

        fun build(): List<Game> {
            var result = games
            afterDate?.let { date -> result = result.filter { it.date.toMills() > date } }
            sortMode?.let { result = result.sortByMode(it) }
            count?.let { result = result.take(it) }
            return result
        }
    }

    operator fun invoke(builder: Builder): List<TournamentGameItem> =
        builder.build().map { TournamentGameItem(ShortGameData(it), builder.gameType) }

    /**
     * All games of the tournament grouped by day, newest day first. The games come without their
     * tournament, so it is set on each of them for the day groups.
     */
    operator fun invoke(tournament: Tournament): List<ExpandableGroup<*>> {
        val owner = tournament.copy(games = null)
        return tournament.games.orEmpty()
            .map { it.copy(tournament = it.tournament ?: owner) }
            .toGameItemsWithDateHeader(sortMode = SortMode.DESC)
    }

    // Position of the first tournament group that holds a live or finished game,
    // otherwise the total count of groups and their items
    operator fun invoke(gamesItems: List<ExpandableGroup<*>>?): Int {
        var position = 0
        gamesItems?.forEach { item ->
            position++
            if (item is GamesTournamentGroupItem) {
                if (item.findPositionByState(State.LIVE) != -1) return position - 1
                if (item.findPositionByState(State.FINISHED) != -1) return position - 1
                position += item.itemsCount
            }
        }
        return position
    }
}
