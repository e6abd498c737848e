package com.dorbeno.app.common.entity

import androidx.annotation.StringRes

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup

import kotlinx.android.parcel.Parcelize

/**
 * A lineup section header (starting players, substitutes, coach) with its rows.
 */
@Parcelize
class LineupGroupItem(
    @StringRes val titleResId: Int? = null,
    override val title: String? = null,
    override val items: List<ExpandableChildMarker>? = null
) : ExpandableGroup<ExpandableChildMarker>(title, items)
