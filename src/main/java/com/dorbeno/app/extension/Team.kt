package com.dorbeno.app.extension

import com.dorbeno.uds.network.domain.TeamFull
import com.dorbeno.uds.network.domain.TeamShort

fun TeamFull.toShort(): TeamShort = TeamShort(id, name, image)

fun TeamFull.hasTournaments(): Boolean = !tournaments.isNullOrEmpty()

fun TeamFull.hasPlannedGames(): Boolean = !planGames.isNullOrEmpty()

fun TeamFull.hasFinishedGames(): Boolean = !finishedGames.isNullOrEmpty()

/**
 * The info section shows the coach and the venue.
 */
fun TeamFull.hasInfo(): Boolean = manager.name != null || venue.name != null

/**
 * Any of the overview sections: planned game, tournaments, last games, info.
 */
fun TeamFull.hasOverviewInfo(): Boolean =
    hasPlannedGames() || hasTournaments() || hasFinishedGames() || hasInfo()

fun TeamFull.hasAllGames(): Boolean =
    !finishedGames.isNullOrEmpty()
            || !liveGames.isNullOrEmpty()
            || !planGames.isNullOrEmpty()
            || !resultsOnlyGames.isNullOrEmpty()

/**
 * Standings are fetched per tournament the team plays in.
 */
fun TeamFull.hasStandings(): Boolean = hasTournaments()

fun TeamFull.hasTeamSquadInfo(): Boolean = !participants.isNullOrEmpty()
