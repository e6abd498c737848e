package com.dorbeno.app.common.entity

/**
 * PREVIEW is the short table of the game's two teams; GENERAL is the full table.
 */
enum class StandingsViewType {
    PREVIEW,
    GENERAL
}
