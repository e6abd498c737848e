/*
 * Builds a parcelable summary of one match from either a Game or an H2h record plus its
 * tournament, so it can be passed between Android components. The secondary constructors read the
 * nested network objects field by field into the flat primary constructor and set lastUpdateAt to
 * the value of now at creation. Team names fall back to "Unknown" when absent.
 */
package com.dorbeno.app.common.entity

import android.os.Parcelable

import com.dorbeno.app.extension.isTodayDate
import com.dorbeno.app.extension.now
import com.dorbeno.app.extension.toMills
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.H2h
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Status
import com.dorbeno.uds.network.domain.Tournament

import java.util.Date

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/**
 * Red cards come from statistic by position: index 0 for host and index 1 for guest. A list with
 * one entry yields guest null. isToday, isEsport and lastUpdateAt are var, so they can change
 * after construction.
 */
@Parcelize
data class ShortGameData(
    val id: String,
    val tournamentId: String?,
    val tournamentName: String? = null,
    val tournamentImage: String? = null,
    val scoreHost: Int?,
    val scoreGuest: Int?,
    val imageHost: String?,
    val imageGuest: String?,
    val hostTeam: Team,
    val guestTeam: Team,
    val redCardHost: Int?,
    val redCardGuest: Int?,
    val state: State? = null,
    val status: Status? = null,
    val minute: Int? = 0,
    val stoppageTime: @RawValue Any? = null,
    val date: Long = 0,
    var isToday: Boolean = false,
    var isEsport: Boolean? = false,
    var lastUpdateAt: Date,
    val videoId: Long? = null,
) : Parcelable {
    /**
     * Uses the game's own tournament, which may be null; all tournament fields then become null.
     */
    constructor(game: Game) : this(game.tournament, game)

    /**
     * game.properties is force-unwrapped for both teams, so a Game with null properties throws
     * NullPointerException here. isToday is derived from game.date through toMills and
     * isTodayDate.
     */
    constructor(
        tournament: Tournament?,
        game: Game
    ) : this(
        game.id,
        tournament?.id,
        tournament?.name,
        tournament?.category?.image,
        game.properties?.score?.host,
        game.properties?.score?.guest,
        game.properties?.host?.image,
        game.properties?.guest?.image,
        Team(TeamType.HOST, game.properties!!.host.id, name = game.properties!!.host.name ?: "Unknown"),
        Team(TeamType.GUEST, game.properties!!.guest.id, name = game.properties!!.guest.name ?: "Unknown"),
        game.properties?.statistic?.firstOrNull()?.redCards,
        game.properties?.statistic?.getOrNull(1)?.redCards,
        game.state,
        game.status,
        game.minute,
        game.stoppageTime,
        game.date,
        game.date.toMills().isTodayDate(),
        game.esport,
        now,
        game.videoId
    )

    /**
     * Leaves status, stoppageTime and videoId null and minute at 0, and sets isToday and isEsport
     * to false whatever the h2h date.
     */
    constructor(
        tournament: Tournament,
        h2h: H2h
    ) : this(
        h2h.id,
        tournament.id,
        tournament.name,
        tournament.category?.image,
        h2h.properties.score?.host,
        h2h.properties.score?.guest,
        h2h.properties.host.image,
        h2h.properties.guest.image,
        Team(TeamType.HOST, h2h.properties.host.id, name = h2h.properties.host.name ?: "Unknown"),
        Team(TeamType.GUEST, h2h.properties.guest.id, name = h2h.properties.guest.name ?: "Unknown"),
        h2h.properties.statistic?.firstOrNull()?.redCards,
        h2h.properties.statistic?.getOrNull(1)?.redCards,
        state = h2h.state,
        date = h2h.date,
        lastUpdateAt = now
    )
}
