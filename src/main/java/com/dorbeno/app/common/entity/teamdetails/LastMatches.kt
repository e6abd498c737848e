package com.dorbeno.app.common.entity.teamdetails

import com.dorbeno.app.common.entity.GamesTournamentGroupItem

/**
 * A team's last games grouped by tournament, with their won, lost and drawn counts. gamesCount
 * is the number of all finished games, not only the listed ones.
 */
data class LastMatches(
    val won: Int = 0,
    val fail: Int = 0,
    val tournaments: List<GamesTournamentGroupItem> = emptyList(),
    var gamesCount: Int = 0,
    val drawn: Int = 0
)
