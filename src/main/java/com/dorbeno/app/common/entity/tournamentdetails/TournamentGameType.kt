package com.dorbeno.app.common.entity.tournamentdetails

/**
 * Which games of a tournament a list shows.
 */
enum class TournamentGameType {
    LAST,
    PLANNED,
    ALL
}
