/*
 * Turns each MainEventType into the icon drawable and the short subtitle string shown for a match
 * event. Both getters are exhaustive when expressions with no else, so a new event type needs an
 * entry in each. Their annotations let lint check that results are used as drawable and string
 * ids.
 */
package score777.slg.com.score777.extensions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dorbeno.app.common.entity.gamedetails.MainEventType
import score777.slg.com.score777.R

/**
 * Получить иконку для конкретного типа события
 * */
@get:DrawableRes
val MainEventType.iconDrawableRes: Int get() = when(this) {
    MainEventType.GOAL -> R.drawable.ic_event_goal
    MainEventType.OWN_GOAL -> R.drawable.ic_event_autogoal
    MainEventType.PENALTY_MISSED -> R.drawable.ic_event_penalty_fail
    MainEventType.PENALTY -> R.drawable.ic_event_penalty
    MainEventType.PENALTY_GOAL -> R.drawable.ic_event_penalty_goal
    MainEventType.PENALTY_SHOOTOUT -> R.drawable.ic_event_penalty_shootout
    MainEventType.YELLOW_CARD -> R.drawable.ic_event_yellow_card
    MainEventType.RED_CARD -> R.drawable.ic_event_red_card
    MainEventType.YELLOW_RED_CARD -> R.drawable.ic_event_red_yellow_card
    MainEventType.SUBSTITUTION -> R.drawable.ic_event_substitution
}

/**
 * Получить краткое описание для конкретного типа события
 * */
@get:StringRes
val MainEventType.subtitleRes: Int get() = when(this) {
    // Every GOAL gets the with-assist description, because the getter sees only the type and not
    // whether an assist exists.
    MainEventType.GOAL -> R.string.game_main_event_description_goal_with_assist
    MainEventType.OWN_GOAL -> R.string.game_main_event_description_own_goal
    MainEventType.PENALTY_MISSED -> R.string.game_main_event_unrealized_penalty_details
    // PENALTY, PENALTY_GOAL and PENALTY_SHOOTOUT share one subtitle resource, so only their icons
    // tell them apart.
    MainEventType.PENALTY -> R.string.game_main_event_description_penalty
    MainEventType.PENALTY_GOAL -> R.string.game_main_event_description_penalty
    MainEventType.PENALTY_SHOOTOUT -> R.string.game_main_event_description_penalty
    MainEventType.YELLOW_CARD -> R.string.game_main_event_yellow_card
    MainEventType.RED_CARD -> R.string.game_main_event_description_red_card
    MainEventType.YELLOW_RED_CARD -> R.string.game_main_event_description_yellow_red_card
    MainEventType.SUBSTITUTION -> R.string.game_main_event_description_substitution
}
