package com.dorbeno.app.common.entity.gamedetails.f2f

import com.dorbeno.app.common.entity.GameScore

/**
 * Each team's recent games, their games against each other and the head-to-head tally from each
 * side.
 */
data class FaceToFace(
    val hostTournaments: FaceToFaceTournaments,
    val guestTournaments: FaceToFaceTournaments,
    val f2fTournaments: FaceToFaceTournaments?,
    val hostF2fScores: GameScore,
    val guestF2fScores: GameScore
)
