/*
 * Resolves each StatisticType to the string resource that names that statistic, with one branch
 * per value and no else. The result is an Int annotated as a string id, so lint flags it when it
 * is passed where text or another resource kind is expected.
 */
package score777.slg.com.score777.extensions

import androidx.annotation.StringRes
import com.dorbeno.app.common.entity.gamedetails.StatisticType
import score777.slg.com.score777.R

@get:StringRes
val StatisticType.textRes: Int get() = when(this) {
    StatisticType.BALL_POSSESSION -> R.string.game_statistic_ball_possession
    StatisticType.ATTACKS -> R.string.game_statistic_attacks
    StatisticType.DANGEROUS_ATTACKS -> R.string.game_statistic_dangerous_attacks
    StatisticType.SHOTS_ON_GOAL -> R.string.game_statistic_shots_on_goal
    StatisticType.SHOTS_OFF_GOAL -> R.string.game_statistic_shots_off_goal
    StatisticType.BLOCKED_SHOTS -> R.string.game_statistic_blocked_shots
    StatisticType.FREE_KICKS -> R.string.game_statistic_free_kicks
    // StatisticType.PENALTY is a different constant from MainEventType.PENALTY and maps to a
    // statistic label, not an event subtitle.
    StatisticType.PENALTY -> R.string.game_statistic_penalty
    StatisticType.CORNER_KICKS -> R.string.game_statistic_corner_kicks
    StatisticType.GOALKEEPER_SAVES -> R.string.game_statistic_goalkeeper_saves
    StatisticType.FOULS -> R.string.game_statistic_fouls
    StatisticType.RED_CARDS -> R.string.game_statistic_red_cards
    StatisticType.YELLOW_CARDS -> R.string.game_statistic_yellow_cards
    StatisticType.SUBSTITUTION -> R.string.game_statistic_substitution
    StatisticType.THROW_INS -> R.string.game_statistic_throw_ins
    StatisticType.OFFSIDES -> R.string.game_statistic_offsides
    StatisticType.INJURIES -> R.string.game_statistic_injuries
}
