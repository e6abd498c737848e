package com.dorbeno.app.domain.tournaments

import androidx.annotation.StringRes
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.extension.toStandingItem
import com.dorbeno.app.extension.toStandingsTables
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
    ): List<ExpandableGroup<*>> =
        getTournamentStandingResponse.stages.orEmpty()
            .toStandingsTables(standingsType, titlePrefixResId) { it.toStandingItem(positionHighlighted = true) }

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

}
