package com.dorbeno.app.domain.search

import com.dorbeno.app.common.entity.search.SearchHeaderGroupItem
import com.dorbeno.app.common.entity.search.SearchResult
import com.dorbeno.app.common.entity.search.SearchTeamChildItem
import com.dorbeno.app.common.entity.search.SearchTournamentChildItem
import com.dorbeno.app.common.entity.search.SearchType
import com.dorbeno.uds.network.api.SearchResponse

/**
 * Turns a remote search response into a TEAMS and a TOURNAMENTS result. The app supplies the
 * titles of the two header groups.
 */
abstract class FilterRemoteSearchUseCase {

    abstract fun getTeamSearchTabTitleResId(): Int

    abstract fun getTournamentSearchTabTitleResId(): Int

    /**
     * Each result holds one header group with every found item as its child, or no group when
     * nothing of that kind was found.
     */
    operator fun invoke(response: SearchResponse): List<SearchResult> {
        val teams = response.teams.orEmpty()
        val tournaments = response.tournaments.orEmpty()
        val teamsResult = if (teams.isNotEmpty()) {
            SearchResult(
                SearchType.TEAMS,
                listOf(SearchHeaderGroupItem(getTeamSearchTabTitleResId(), teams.map { SearchTeamChildItem(it) }))
            )
        } else {
            SearchResult(SearchType.TEAMS)
        }
        val tournamentsResult = if (tournaments.isNotEmpty()) {
            SearchResult(
                SearchType.TOURNAMENTS,
                listOf(
                    SearchHeaderGroupItem(
                        getTournamentSearchTabTitleResId(),
                        tournaments.map { SearchTournamentChildItem(it) })
                )
            )
        } else {
            SearchResult(SearchType.TOURNAMENTS)
        }
        return listOf(teamsResult, tournamentsResult)
    }
}
