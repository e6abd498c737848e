package com.dorbeno.app.domain.team

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.extension.toStandingItem
import com.dorbeno.app.extension.toStandingsTables
import com.dorbeno.uds.network.domain.StandingType
import com.dorbeno.uds.network.domain.Tournament

class FilterTeamDetailsStandingsUseCase {

    /**
     * Keeps the tournaments whose current (first) season has stages, so every spinner entry has a
     * season and standings to show.
     */
    operator fun invoke(tournaments: List<Tournament>?): LiveData<List<Tournament>> =
        MutableLiveData(tournaments.orEmpty().filter { it.seasons?.firstOrNull()?.stages.isNullOrEmpty().not() })

    /**
     * Standings of the given type from the tournament's current season, one table per stage in
     * sort order, with the team's row highlighted. With several stages each table gets a header:
     * a one-letter stage name is a group and is shown through the title prefix.
     */
    operator fun invoke(
        standingsType: StandingType,
        tournament: Tournament,
        teamId: String,
        @StringRes titlePrefixResId: Int
    ): List<ExpandableGroup<*>> =
        tournament.seasons?.firstOrNull()?.stages.orEmpty()
            .toStandingsTables(standingsType, titlePrefixResId) { it.toStandingItem(hostTeamId = teamId) }
}
