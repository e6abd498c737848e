/*
 * Builds the expandable lineup groups for one team of a game. The lineup entry whose teamIndex
 * matches is found, and its starters and its substitutes each become a LineupGroupItem titled with
 * a header text from LineupsInputData. Every player, starter or substitute alike, becomes a
 * LineupChildItem of type PLAYER with name, image and shirt number.
 */
package com.dorbeno.app.domain.games

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.LineupGroupItem
import com.dorbeno.app.common.entity.gamedetails.LineupChildItem
import com.dorbeno.app.common.entity.gamedetails.LineupsInputData
import com.dorbeno.app.common.entity.gamedetails.LineupsType
import com.dorbeno.uds.network.domain.TeamIndex

class FilterGameDetailsLineupsUseCase {

    /**
     * Builds the starting players and the substitutes of the team with teamIndex, each list under
     * its header. A team without lineup data gives no groups.
     */
    operator fun invoke(teamIndex: TeamIndex, input: LineupsInputData): LiveData<List<ExpandableGroup<*>>> {
        val groups = mutableListOf<ExpandableGroup<*>>()
        // Only the first entry matching teamIndex is used; missing properties, missing lineups or
        // no match leave groups empty.
        input.game.properties?.lineups?.find { it.teamIndex == teamIndex }?.let { lineupData ->
            lineupData.lineups?.let { lineups ->
                groups.add(
                    LineupGroupItem(
                        title = input.startHeader,
                        items = lineups.map { LineupChildItem(it.name, it.image, it.shirtNumber, LineupsType.PLAYER) }
                    )
                )
            }
            // Substitutes are handled apart from the starters, so they get a group even when the
            // starting list is null, and the result may hold that one group only.
            lineupData.substitutes?.let { substitutes ->
                groups.add(
                    LineupGroupItem(
                        title = input.substituteHeader,
                        items = substitutes.map { LineupChildItem(it.name, it.image, it.shirtNumber, LineupsType.PLAYER) }
                    )
                )
            }
        }
        return MutableLiveData(groups)
    }
}
