package com.dorbeno.app.common.entity

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup

import kotlinx.android.parcel.Parcelize

/**
 * A header row. With both titleResId and title the title fills the resource's format argument;
 * colorResId, when given, colours the text.
 */
@Parcelize
class HeaderGroupItem(
    @StringRes val titleResId: Int? = null,
    override val title: String? = null,
    @ColorRes val colorResId: Int? = null,
    override val items: List<ExpandableChildMarker>? = null
) : ExpandableGroup<ExpandableChildMarker>(title, items)
