package com.dorbeno.app.common.entity.gamedetails

import com.dorbeno.app.common.entity.Team

/**
 * The two teams of the game details header.
 */
data class Header(
    val hostTeam: Team,
    val guestTeam: Team
)
