package com.dorbeno.app.common.entity.teamdetails

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker

import kotlinx.android.parcel.Parcelize

/**
 * One squad member; squadType is the section the member belongs to.
 */
@Parcelize
data class SquadChildItem(
    val image: String?,
    val name: String?,
    val shirtNumber: Int? = null,
    val nationality: String? = null,
    val squadType: SquadType
) : ExpandableChildMarker
