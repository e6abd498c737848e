package com.dorbeno.app.extension

import com.dorbeno.uds.network.api.GetTournamentOverviewResponse

fun GetTournamentOverviewResponse.hasLastGamesInfo(): Boolean = !last.isNullOrEmpty()

fun GetTournamentOverviewResponse.hasPlannedGamesInfo(): Boolean = !future.isNullOrEmpty()

/**
 * The standings tab lists the tournament's seasons.
 */
fun GetTournamentOverviewResponse.hasStandingsInfo(): Boolean = !seasons.isNullOrEmpty()

/**
 * The overview's standings preview is built from the current season's stages.
 */
fun GetTournamentOverviewResponse.hasStandingsPreviewInfo(): Boolean = !standing?.stages.isNullOrEmpty()

/**
 * Any of the overview sections: standings preview, last games, planned games.
 */
fun GetTournamentOverviewResponse.hasOverviewInfo(): Boolean =
    hasStandingsPreviewInfo() || hasLastGamesInfo() || hasPlannedGamesInfo()
