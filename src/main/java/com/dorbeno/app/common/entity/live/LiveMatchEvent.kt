package com.dorbeno.app.common.entity.live

import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Status

/**
 * A live update of one game. state and status hold State and Status names; red cards default to
 * 0.
 */
data class LiveMatchEvent(
    val id: String,
    val minute: Int?,
    val scoreHost: Int?,
    val scoreGuest: Int?,
    val stoppageTime: String?,
    val state: String,
    val status: String,
    val cardsHost: Int,
    val cardsGuest: Int
) {
    /**
     * A missing state is UNDEFINED and a missing status NOT_STARTED. The first statistic entry
     * gives the host's red cards and the second the guest's.
     */
    constructor(game: Game) : this(
        game.id,
        game.minute,
        game.properties?.score?.host,
        game.properties?.score?.guest,
        game.stoppageTime,
        (game.state ?: State.UNDEFINED).name,
        (game.status ?: Status.NOT_STARTED).name,
        game.properties?.statistic?.firstOrNull()?.redCards ?: 0,
        game.properties?.statistic?.getOrNull(1)?.redCards ?: 0
    )
}
