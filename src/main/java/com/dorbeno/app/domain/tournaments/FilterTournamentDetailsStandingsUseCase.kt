package com.dorbeno.app.domain.tournaments

import android.text.TextUtils
import androidx.annotation.StringRes
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.extension.toStandingItem
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.api.GetTournamentStandingResponse
import com.dorbeno.uds.network.domain.Season
import com.dorbeno.uds.network.domain.StandingType

class FilterTournamentDetailsStandingsUseCase {

    /**
     * The seasons offered in the season picker.
     */
    operator fun invoke(overview: GetTournamentOverviewResponse?): List<Season> =
        overview?.seasons.orEmpty()

    /**
     * Standings of the given type for one season, one table per stage in sort order. With several
     * stages each table gets a header: a one-letter stage name is a group and is shown through the
     * title prefix.
     */
    operator fun invoke(
        standingsType: StandingType,
        getTournamentStandingResponse: GetTournamentStandingResponse,
        @StringRes titlePrefixResId: Int?
    ): List<ExpandableGroup<*>> {
        val items = mutableListOf<ExpandableGroup<*>>()
        val stages = getTournamentStandingResponse.stages.orEmpty().sortedBy { it.sort }

        stages.forEach { stage ->
            stage.properties?.standings
                ?.firstOrNull { it.type == standingsType }
                ?.standingData
                ?.let { standingData ->
                    val name = stage.name
                    if (stages.size > 1 && name != null) {
                        items.add(
                            if (name.isLeagueRound()) HeaderGroupItem(titlePrefixResId, title = name)
                            else HeaderGroupItem(title = name)
                        )
                    }
                    items.add(standingData.toStandingItem(positionHighlighted = true))
                }
        }

        return items
    }

    /**
     * The overview preview: a header from titlePrefixResId and the first limit rows of the total
     * standings of the season's first stage.
     */
    operator fun invoke(
        standing: Season,
        limit: Int,
        @StringRes titlePrefixResId: Int
    ): List<ExpandableGroup<*>> {
        val standingData = standing.stages?.sortedBy { it.sort }?.firstOrNull()
            ?.properties?.standings
            ?.firstOrNull { it.type == StandingType.TOTAL }
            ?.standingData
            ?.sortedBy { it.position }
            ?.take(limit)

        if (standingData.isNullOrEmpty()) return emptyList()

        return listOf(HeaderGroupItem(titlePrefixResId), standingData.toStandingItem(positionHighlighted = true))
    }

    // A single non-digit character names a group, which gets the title prefix
    private fun String.isLeagueRound(): Boolean = TextUtils.isDigitsOnly(this).not() && length == 1
}
