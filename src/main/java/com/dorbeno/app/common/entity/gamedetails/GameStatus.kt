package com.dorbeno.app.common.entity.gamedetails

/**
 * A game's result for one team.
 */
enum class GameStatus {
    WON,
    LOST,
    DRAW;

    companion object {

        /**
         * own is the team's score, other the opponent's.
         */
        fun create(own: Int, other: Int): GameStatus = when {
            own > other -> WON
            own < other -> LOST
            else -> DRAW
        }
    }
}
