/*
 * Lists of Status values that mark a game as live or finished.
 */
package com.dorbeno.uds.network.domain

/**
 * Groups of match statuses.
 */
object Group {
    /**
     * All statuses except NOT_STARTED and FINISHED.
     */
    val LIVE_STATUSES: List<Status> = listOf(
        Status.FIRST_HALF,
        Status.HALF_TIME,
        Status.SECOND_HALF,
        Status.FIRST_EXTRA,
        Status.SECOND_EXTRA,
        Status.ONE_HOUR,
        Status.TWO_HOURS,
        Status.PENALTIES,
        Status.LIVE
    )

    val FINISHED_STATUSES: List<Status> = listOf(
        Status.FINISHED
    )
}
