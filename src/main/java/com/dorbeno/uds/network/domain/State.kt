/*
 * Lifecycle state of a Game or H2h; it may be null in both.
 */
package com.dorbeno.uds.network.domain

enum class State {
    PLANNED,
    LIVE,
    FINISHED,
    CANCELLED,
    POSTPONED,
    RESULTS_ONLY,
    UNDEFINED,
}
