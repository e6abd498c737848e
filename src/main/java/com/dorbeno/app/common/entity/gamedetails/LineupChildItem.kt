package com.dorbeno.app.common.entity.gamedetails

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker

import kotlinx.android.parcel.Parcelize

/**
 * One lineup row; only players show an image.
 */
@Parcelize
data class LineupChildItem(
    val name: String?,
    val image: String?,
    val shirtNumber: Int?,
    val lineupsType: LineupsType
) : ExpandableChildMarker
