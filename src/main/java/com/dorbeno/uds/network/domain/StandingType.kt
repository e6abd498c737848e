/*
 * Kinds of Standing table: total, host and guest.
 */
package com.dorbeno.uds.network.domain

enum class StandingType {
    TOTAL,
    HOST,
    GUEST,
}
