/*
 * Which side of a game a Timeline event belongs to.
 */
package com.dorbeno.uds.network.domain

enum class TeamIndex {
    HOME,
    AWAY,
}
