package com.dorbeno.app.common.entity

/**
 * The side a team plays on in a game.
 */
enum class TeamType {
    HOST,
    GUEST
}
