/*
 * Adds the first-half group to `groups` only when `events` is non-empty. Items are limited to the
 * `ExpandableChildMarker` entries, and the score comes from the `periods` list.
 */
package com.dorbeno.app.domain.games

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.app.R
import com.dorbeno.app.common.entity.gamedetails.MainEventGroupItem
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Part

class ToMainEventsFirstHalf(
    val game: Game,
    val events: ArrayList<Any?>,
    val groups: ArrayList<MainEventGroupItem>
) : () -> Unit {

    override fun invoke() {
        if (events.isNotEmpty()) {
            // `properties` must be non-null, or `!!` throws. The search matches any FIRST_HALF
            // period whatever its type, so the earliest one in `periods` wins; no match gives a
            // null score.
            with(game.properties!!) {
                groups.add(MainEventGroupItem(
                    game = game,
                    score = periods?.find { it.part == Part.FIRST_HALF }?.score,
                    iconResId = R.drawable.ic_event_period_1st_half,
                    titleResId = R.string.game_main_event_first_half,
                    items = events.filterIsInstance<ExpandableChildMarker>()
                ))
            }
        }
    }
}
