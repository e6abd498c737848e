package com.dorbeno.app.common.entity.firebase

/**
 * The kind of a game push; Gson reads it from the message's "type" value by constant name.
 */
enum class PushType {
    GAME_CANCELED,
    GAME_POSTPONED,
    GAME_STARTED,
    GAME_FINISHED,
    GAME_HALFTIME,
    GAME_GOAL,
    GAME_SUBSTITUTION,
    GAME_YELLOW_CARD,
    GAME_RED_CARD
}
