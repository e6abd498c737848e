package com.dorbeno.app.common.entity.gamedetails.f2f

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.app.common.entity.Team
import com.dorbeno.uds.network.domain.Game

import kotlinx.android.parcel.Parcelize

/**
 * A recent game of one team; its result is judged from that team's side.
 */
@Parcelize
data class FaceToFaceGameChildItem(
    val team: Team,
    val game: Game
) : ExpandableChildMarker
