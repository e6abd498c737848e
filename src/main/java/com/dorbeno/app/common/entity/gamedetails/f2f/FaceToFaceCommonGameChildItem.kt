package com.dorbeno.app.common.entity.gamedetails.f2f

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.app.common.entity.ShortGameData

import kotlinx.android.parcel.Parcelize

/**
 * A game the two teams played against each other.
 */
@Parcelize
data class FaceToFaceCommonGameChildItem(
    val game: ShortGameData
) : ExpandableChildMarker
