/*
 * Sorts a game's timeline events into five periods and builds expandable groups from them. Each
 * timeline becomes a MainEventChildItem bound to the host and the guest and goes into a bucket by
 * its period type and part. The five ToMainEvents objects are then given the shared groups list
 * one after another in a fixed order.
 */
package com.dorbeno.app.domain.games

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.gamedetails.MainEventChildItem
import com.dorbeno.app.common.entity.gamedetails.MainEventGroupItem
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Part
import com.dorbeno.uds.network.domain.Type

class FilterGameDetailsMainEventsUseCase {

    /**
     * Splits the game's timeline by period into first half, second half, first and second extra
     * time and penalties, in that order. Events keep their received order, and a period without
     * events gets no group.
     */
    operator fun invoke(game: Game): LiveData<List<ExpandableGroup<*>>> {
        val firstHalf = ArrayList<Any?>()
        val secondHalf = ArrayList<Any?>()
        val firstExtra = ArrayList<Any?>()
        val secondExtra = ArrayList<Any?>()
        val penalties = ArrayList<Any?>()
        game.properties?.let { properties ->
            properties.timelines?.forEach { timeline ->
                val event = MainEventChildItem(timeline, properties.host, properties.guest)
                val period = timeline.period
                // Branch order matters: penalties and overtime are tested before the plain half
                // checks, so an OVERTIME event with part FIRST_HALF goes to firstExtra, not
                // firstHalf. An event that matches no branch is dropped.
                when {
                    period.type == Type.PENALTIES -> penalties.add(event)
                    period.type == Type.OVERTIME && period.part == Part.FIRST_HALF -> firstExtra.add(event)
                    period.type == Type.OVERTIME && period.part == Part.SECOND_HALF -> secondExtra.add(event)
                    period.part == Part.FIRST_HALF -> firstHalf.add(event)
                    period.part == Part.SECOND_HALF -> secondHalf.add(event)
                }
            }
        }

        // Each ToMainEvents object is invoked at once with its bucket and this list, so the order
        // of these calls fixes the order of the groups.
        val groups = ArrayList<MainEventGroupItem>()
        ToMainEventsFirstHalf(game, firstHalf, groups)()
        ToMainEventsSecondHalf(game, secondHalf, groups)()
        ToMainEventsFirstExtra(game, firstExtra, groups)()
        ToMainEventsSecondExtra(game, secondExtra, groups)()
        ToMainEventsPenalties(game, penalties, groups)()
        return MutableLiveData(groups)
    }
}
