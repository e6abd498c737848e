package com.dorbeno.app.common.entity.gamedetails

/**
 * Whether a lineup row is a player or the coach.
 */
enum class LineupsType {
    PLAYER,
    COACH
}
