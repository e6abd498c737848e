package com.dorbeno.app.common.entity.gamedetails

import com.dorbeno.android.core.entity.ItemMarker

/**
 * One statistics row: the same type for both teams.
 */
data class StatisticItem(
    val hostTeamStatistic: Statistic,
    val guestTeamStatistic: Statistic
) : ItemMarker
