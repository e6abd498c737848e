/*
 * Roles that a Participant can have in a squad.
 */
package com.dorbeno.uds.network.domain

enum class ParticipantType {
    GOALKEEPER,
    G,
    DEFENDER,
    MIDFIELDER,
    FORWARD,
    F,
}
