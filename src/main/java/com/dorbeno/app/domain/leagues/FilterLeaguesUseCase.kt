/*
 * Flattens a leagues response into one list of expandable rows: a top section first, then an
 * others section. Top leagues become standalone group rows ordered by topIndex. Each entry of the
 * others map is split by league category into group rows that hold their leagues as children. A
 * section's header is added whenever that part of the response is non-null, even if it is empty.
 */
package com.dorbeno.app.domain.leagues

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.R
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.common.entity.leagues.LeagueChildItem
import com.dorbeno.app.common.entity.leagues.LeagueGroupItem
import com.dorbeno.uds.network.api.GetLeaguesResponse

class FilterLeaguesUseCase {

    operator fun invoke(leaguesResponse: GetLeaguesResponse): List<ExpandableGroup<*>> =
        leaguesResponse.toLeaguesItems()

    private fun GetLeaguesResponse.toLeaguesItems(): List<ExpandableGroup<*>> {
        val items = mutableListOf<ExpandableGroup<*>>()

        // The esport shown for a league comes from its first game, or is null when the league has
        // no games.
        top?.sortedBy { league -> league.topIndex }?.let { allTopLeagues ->
            items.add(HeaderGroupItem(titleResId = R.string.leagues_top, colorResId = R.color.textGray))
            items.addAll(
                allTopLeagues.map {
                    LeagueGroupItem(
                        it.id,
                        it.category,
                        it.games?.firstOrNull()?.esport,
                        it.image,
                        it.name
                    )
                }
            )
        }

        others?.let { allOtherLeagues ->
            items.add(HeaderGroupItem(titleResId = R.string.leagues_other, colorResId = R.color.textGray))
            // Categories keep the order of their first appearance in each entry's list, because
            // groupByTo fills an insertion-ordered map; leagues sharing a category across
            // different entries land in separate groups.
            allOtherLeagues.forEach { category ->
                val abcToLeaguesMap = category.value
                    .groupByTo(mutableMapOf()) { it.category }.filterValues { !it.isNullOrEmpty() }
                // For three leagues in categories X, X, Y this adds two group rows: X with two
                // children and the image of its first league, and Y with one child.
                items.addAll(
                    abcToLeaguesMap.map {
                        // Grouped items carry an empty id; the title falls back to an empty
                        // string for a null category.
                        LeagueGroupItem(
                            id = "",
                            categoryLeague = it.key,
                            image = it.value.first().image,
                            title = it.key?.name ?: "",
                            items = it.value.map { l ->
                                LeagueChildItem(
                                    l.id,
                                    l.category,
                                    l.games?.firstOrNull()?.esport,
                                    l.name,
                                    l.image
                                )
                            }
                        )
                    }
                )
            }
        }

        return items
    }
}
