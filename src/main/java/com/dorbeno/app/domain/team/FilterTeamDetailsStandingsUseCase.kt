package com.dorbeno.app.domain.team

import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.extension.toStandingItem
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
    ): List<ExpandableGroup<*>> {
        val items = mutableListOf<ExpandableGroup<*>>()
        val stages = tournament.seasons?.firstOrNull()?.stages.orEmpty().sortedBy { it.sort }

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
                    items.add(standingData.toStandingItem(hostTeamId = teamId))
                }
        }

        return items
    }

    // A single non-digit character names a group, which gets the title prefix
    private fun String.isLeagueRound(): Boolean = TextUtils.isDigitsOnly(this).not() && length == 1
}
