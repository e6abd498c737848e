package com.dorbeno.app.common.entity

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.uds.network.domain.StandingData

import kotlinx.android.parcel.Parcelize

/**
 * One standings row; the rows of hostTeamId and guestTeamId are marked, and positionHighlighted
 * colours the position.
 */
@Parcelize
data class StandingsChildItem(
    val standingData: StandingData,
    val hostTeamId: String?,
    val guestTeamId: String?,
    val positionHighlighted: Boolean
) : ExpandableChildMarker
