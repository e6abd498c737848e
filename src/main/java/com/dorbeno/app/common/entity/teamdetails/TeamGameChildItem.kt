/*
 * Holds a TeamFull and a Game together as one child entry of an expandable list, parcelable
 * through @Parcelize.
 */
package com.dorbeno.app.common.entity.teamdetails

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamFull

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeamGameChildItem(
    var team: TeamFull,
    val game: Game
) : ExpandableChildMarker
