/*
 * Maps each GameStatus to a circle indicator drawable and an abbreviation string resource for a
 * win, loss or draw.
 */
package score777.slg.com.score777.extensions

import com.dorbeno.app.common.entity.gamedetails.GameStatus
import score777.slg.com.score777.R

/**
 * The when has no else branch, so a new GameStatus value will not compile here until it is given a
 * drawable.
 */
val GameStatus.bkgResId: Int get() = when(this) {
        GameStatus.WON -> R.drawable.shape_circle_game_indicator_win
        GameStatus.LOST -> R.drawable.shape_circle_game_indicator_lose
        GameStatus.DRAW -> R.drawable.shape_circle_game_indicator_drawn
    }

val GameStatus.nameResId: Int get() = when(this) {
    GameStatus.WON -> R.string.game_abbreviation_win
    GameStatus.LOST -> R.string.game_abbreviation_lose
    GameStatus.DRAW -> R.string.game_abbreviation_drawn
}
