package com.dorbeno.app.common.entity.gamedetails

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.uds.network.domain.Guest
import com.dorbeno.uds.network.domain.Host
import com.dorbeno.uds.network.domain.Timeline

/**
 * One transcript row: a timeline entry together with both teams.
 */
data class TranscriptItem(
    val timeline: Timeline,
    val hostTeam: Host,
    val guestTeam: Guest
) : ItemMarker
