package com.dorbeno.app.common.entity.gamedetails

import com.dorbeno.uds.network.domain.Game

/**
 * The game whose lineups are shown, with the titles of the three sections.
 */
data class LineupsInputData(
    val startHeader: String,
    val substituteHeader: String,
    val coachHeader: String,
    val game: Game
)
