package com.dorbeno.app.common.entity

/**
 * Receives clicks on a tournament group's header.
 */
interface OnTournamentClickListener {
    fun onTournamentClicked(tournamentId: String, name: String, eSport: Boolean?)
}
