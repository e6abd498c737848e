package com.dorbeno.app.common.entity.gamedetails

import com.dorbeno.uds.network.domain.Timeline

/**
 * The kinds of main events of a game.
 */
enum class MainEventType {
    GOAL,
    OWN_GOAL,
    PENALTY_MISSED,
    PENALTY,
    PENALTY_GOAL,
    PENALTY_SHOOTOUT,
    YELLOW_CARD,
    RED_CARD,
    YELLOW_RED_CARD,
    SUBSTITUTION;

    companion object {

        /**
         * The type named by the timeline entry, or null when it names no main event.
         */
        fun createEventType(timeline: Timeline): MainEventType? =
            values().firstOrNull { it.name == timeline.type }
    }
}
