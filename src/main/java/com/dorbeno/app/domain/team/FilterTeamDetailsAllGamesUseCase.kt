/*
 * Turns a team's games and tournaments into data for the team-details screens. Two overloads
 * gather games from TeamFull and pass them to toGameItemsWithDateHeader with SortMode.DESC: one
 * takes either finished or planned games, the other takes every state with an optional tournament
 * filter. A third finds the flat list position to scroll to in the groups built that way. A fourth
 * maps raw tournaments to FilteredTournament items in LiveData. The class holds no state.
 */
package com.dorbeno.app.domain.team

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.SortMode
import com.dorbeno.app.common.entity.teamdetails.FilteredTournament
import com.dorbeno.app.extension.findPositionByState
import com.dorbeno.app.extension.toGameItemsWithDateHeader
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.TeamFull
import com.dorbeno.uds.network.domain.Tournament

class FilterTeamDetailsAllGamesUseCase() {
    operator fun invoke(team: TeamFull, isPast: Boolean = true): List<ExpandableGroup<*>> {
        val result = mutableListOf<ExpandableGroup<*>>()
        val group = mutableListOf<Game>()

        // Past mode needs finishedGames to be non-null, or the !! throws; otherwise planGames is
        // used.
        group.addAll(if (isPast) team.finishedGames!! else team.planGames)

        result.addAll(group.toGameItemsWithDateHeader(sortMode = SortMode.DESC))

        return result
    }

    operator fun invoke(team: TeamFull, tournamentId: String? = null): List<ExpandableGroup<*>> {
        val result = mutableListOf<ExpandableGroup<*>>()
        val group = mutableListOf<Game>()

        group.addAll(team.finishedGames!!)
        group.addAll(team.resultsOnlyGames)
        group.addAll(team.liveGames!!)
        group.addAll(team.planGames)
  // A null tournamentId keeps all merged games.
  val filteredGames=      if (tournamentId != null)group.filterById(tournamentId)else group

        result.addAll(filteredGames.toGameItemsWithDateHeader(sortMode = SortMode.DESC))

        return result
    }

    // Position of the first tournament group that holds a live or finished game,
    // otherwise the total count of groups and their items
    operator fun invoke(gamesItems: List<ExpandableGroup<*>>?): Int{

        var position = 0
       gamesItems?.forEach { item ->
           position++
           if (item is GamesTournamentGroupItem){
               // Example: a plain header, then a tournament group of 3 upcoming items, then a
               // group with a live game. Position goes 1, 2, 5, 6, and 5 is returned. Only
               // tournament groups add their item counts, and a null list gives 0.
               if (item.findPositionByState(State.LIVE) !=-1)return position -1
               if (item.findPositionByState(State.FINISHED) !=-1)return position -1
                position += item.itemsCount

           }

       }
        return position
    }
    operator fun invoke(rawTournaments: List<Tournament>?): LiveData<List<FilteredTournament>>{
        rawTournaments?: return MutableLiveData(listOf())
        val clearTournaments = mutableListOf<FilteredTournament>()

        val filteredTournaments = rawTournaments.map { FilteredTournament(
            id = it.id,
            name = it.name,
            image = it.category.image,
            esport = it.games?.firstOrNull()?.esport
        )}
        clearTournaments.addAll(filteredTournaments)

        val sortedTournaments = clearTournaments
            .sortedBy { item -> item.esport }

        return MutableLiveData(sortedTournaments)
    }
}

/**
 * Games without a tournament never match.
 */
private fun List<Game>.filterById(tournamentId: String): MutableList<Game> {
  return  filter { it.tournament?.id==tournamentId }.toMutableList()
}
