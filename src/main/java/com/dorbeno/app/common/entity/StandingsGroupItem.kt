package com.dorbeno.app.common.entity

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup

import kotlinx.android.parcel.Parcelize

/**
 * One standings table: its header row with the rows below it.
 */
@Parcelize
class StandingsGroupItem(
    override val title: String? = null,
    override val items: List<ExpandableChildMarker>? = null
) : ExpandableGroup<ExpandableChildMarker>(title, items)
