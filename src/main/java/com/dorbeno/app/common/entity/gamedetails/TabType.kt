package com.dorbeno.app.common.entity.gamedetails

/**
 * A tab that a section asks its parent screen to open.
 */
enum class TabType {
    STATISTIC,
    TRANSCRIPT,
    STANDINGS,
    F2F,
    GAMES
}
