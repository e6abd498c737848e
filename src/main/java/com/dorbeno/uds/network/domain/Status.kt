/*
 * Live status of a Game; Group splits it into live and finished sets.
 */
package com.dorbeno.uds.network.domain

enum class Status {
    NOT_STARTED,
    FIRST_HALF,
    HALF_TIME,
    SECOND_HALF,
    FIRST_EXTRA,
    SECOND_EXTRA,
    ONE_HOUR,
    TWO_HOURS,
    PENALTIES,
    LIVE,
    FINISHED,
}
