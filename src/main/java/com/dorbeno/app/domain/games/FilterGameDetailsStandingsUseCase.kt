/*
 * Turns a game's season stages into expandable standings rows for a list adapter, returned inside
 * a MutableLiveData. The view type picks the path: a preview uses only the first stage's total
 * table, cut down to the game's two teams. The general view walks every stage in sort order and
 * passes each stage's standings to the list extension, which puts the tournament's own table ahead
 * of the headed tables of other stages.
 */
package com.dorbeno.app.domain.games

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.common.entity.StandingsViewType
import com.dorbeno.app.extension.toStandingItem
import com.dorbeno.app.extension.toStandingItems
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Stage
import com.dorbeno.uds.network.domain.Standing
import com.dorbeno.uds.network.domain.StandingType

class FilterGameDetailsStandingsUseCase {

    operator fun invoke(
        standingsViewType: StandingsViewType,
        standingType: StandingType,
        game: Game,
        titlePrefixResId: Int,
    ): MutableLiveData<List<ExpandableGroup<*>>> {
        // A null or empty stage list skips both branches and yields null, which the return turns
        // into an empty list.
        val standings = game.season?.stages.takeIf { it.isNullOrEmpty().not() }?.let {
            when (standingsViewType) {
                StandingsViewType.PREVIEW -> {
                    // The preview looks only at the first stage as stored, not at the lowest sort
                    // value, and yields null when that stage has no TOTAL standing.
                    it.first().toStandings(game)
                }
                StandingsViewType.GENERAL -> {
                    // Every stage must carry standings and a name here; the rows of all stages are
                    // appended into one flat list in ascending sort order.
                    it.sortedBy { stage -> stage.sort }
                        .flatMapTo(mutableListOf()) { stage ->
                            stage.properties?.standings!!
                                .toStandings(standingType, game, stage.name!!, titlePrefixResId)
                        }
                }
            }
        }

        return MutableLiveData(standings ?: emptyList())
    }

    /**
     * Keeps only the host and guest rows of the TOTAL table, ordered by place; a 20-team table
     * gives two rows, e.g. the host at place 3 ahead of the guest at place 11.
     */
    private fun Stage.toStandings(game: Game): List<ExpandableGroup<*>>? =
        properties?.standings?.firstOrNull { it.type == StandingType.TOTAL }
            ?.standingData?.filter { it.team.id == game.properties!!.host.id || it.team.id == game.properties!!.guest.id }
            ?.sortedBy { it.place }
            ?.toStandingItems(game.properties!!.host.id, game.properties!!.guest.id)

    private fun List<Standing>.toStandings(
        standingType: StandingType,
        game: Game,
        stageName: String,
        titlePrefixResId: Int,
    ): List<ExpandableGroup<*>> {
        val fullItems = mutableListOf<ExpandableGroup<*>>()
        val otherItems = mutableListOf<ExpandableGroup<*>>()

        // Standings of other types are skipped; a stage named like the tournament yields plain
        // items, and any other stage yields a header followed by an item with the position
        // highlighted.
        forEach { standing ->
            if (standing.type == standingType) {
                if (stageName == game.tournament?.name) {
                    val standingItem = standing.standingData!!
                        .toStandingItem(game.properties!!.host.id, game.properties!!.guest.id)
                    fullItems.add(standingItem)
                } else {
                    val standingItem = standing.standingData!!
                        .toStandingItem(game.properties!!.host.id, game.properties!!.guest.id, positionHighlighted = true)
                    val titleHeaderItem =
                        if (stageName.isLeagueRound()) {
                            // Stage "A" gets the prefix resource in its header; stages named
                            // "Playoffs" or "1" get the bare name.
                            HeaderGroupItem(titlePrefixResId, title = stageName)
                        } else {
                            HeaderGroupItem(title = stageName)
                        }
                    otherItems.add(titleHeaderItem)
                    otherItems.add(standingItem)
                }
            }
        }

        // Tables of the tournament-named stage come before all headed tables, whatever the input
        // order.
        fullItems.addAll(otherItems)
        return fullItems.toList()
    }

    // A single non-digit character names a group, which gets the title prefix
    private fun String.isLeagueRound(): Boolean = TextUtils.isDigitsOnly(this).not() && length == 1
}
