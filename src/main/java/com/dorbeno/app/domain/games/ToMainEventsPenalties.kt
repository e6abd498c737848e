/*
 * Adds the penalties group to `groups` only when `events` is non-empty. Items are limited to the
 * `ExpandableChildMarker` entries. The score comes from the first period of type PENALTIES,
 * whatever its part.
 */
package com.dorbeno.app.domain.games

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.app.R
import com.dorbeno.app.common.entity.gamedetails.MainEventGroupItem
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Type

class ToMainEventsPenalties(
    val game: Game,
    val events: ArrayList<Any?>,
    val groups: ArrayList<MainEventGroupItem>
) : () -> Unit {

    override fun invoke() {
        if (events.isNotEmpty()) {
            // Unlike the other groups, there is no `!!` here. Null `properties`, null `periods` or
            // no PENALTIES period all give a null score instead of throwing.
            with(game.properties) {
                groups.add(MainEventGroupItem(
                    game = game,
                    score = this?.periods?.find { it.type == Type.PENALTIES }?.score,
                    iconResId = R.drawable.ic_event_penalty,
                    titleResId = R.string.game_main_event_penalties,
                    items = events.filterIsInstance<ExpandableChildMarker>()
                ))
            }
        }
    }
}
