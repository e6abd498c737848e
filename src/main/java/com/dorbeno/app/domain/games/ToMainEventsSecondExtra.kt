/*
 * Adds the second extra-time group to `groups`, but only when `events` is non-empty. Its score is
 * taken from the first period that is both SECOND_HALF and OVERTIME. Its items keep only the
 * `ExpandableChildMarker` entries of `events`, so nulls and other objects are dropped.
 */
package com.dorbeno.app.domain.games

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.app.R
import com.dorbeno.app.common.entity.gamedetails.MainEventGroupItem
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Part
import com.dorbeno.uds.network.domain.Type

class ToMainEventsSecondExtra(
    val game: Game,
    val events: ArrayList<Any?>,
    val groups: ArrayList<MainEventGroupItem>
) : () -> Unit {

    override fun invoke() {
        if (events.isNotEmpty()) {
            // `properties` must be non-null here, or `!!` throws. Missing `periods` or no matching
            // period leaves the score null.
            with(game.properties!!) {
                groups.add(MainEventGroupItem(
                    game = game,
                    score = periods?.find { it.part == Part.SECOND_HALF && it.type == Type.OVERTIME }?.score,
                    iconResId = R.drawable.ic_event_period_2nd_half,
                    titleResId = R.string.game_main_event_second_extra,
                    items = events.filterIsInstance<ExpandableChildMarker>()
                ))
            }
        }
    }
}
