package com.dorbeno.app.common.entity.search

/**
 * The search tabs, in display order.
 */
enum class SearchType {
    ALL,
    GAMES,
    TEAMS,
    TOURNAMENTS
}
