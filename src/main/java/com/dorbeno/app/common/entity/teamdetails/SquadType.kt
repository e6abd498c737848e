package com.dorbeno.app.common.entity.teamdetails

/**
 * The sections of a team's squad.
 */
enum class SquadType {
    COACH,
    GOALKEEPERS,
    DEFENDERS,
    MIDFIELDERS,
    FORWARDERS
}
