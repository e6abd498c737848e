package com.dorbeno.app.common.entity.search

import androidx.annotation.StringRes

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup

import kotlinx.android.parcel.Parcelize

/**
 * A search section header, titled by a string resource, with the found rows.
 */
@Parcelize
class SearchHeaderGroupItem(
    @StringRes val titleResId: Int,
    override val items: List<ExpandableChildMarker>? = null
) : ExpandableGroup<ExpandableChildMarker>(null, items)
