/*
 * Defines one expandable group for tournament favorites. The title and optional child list are
 * passed up to ExpandableGroup, and the class keeps its own optional id and iso.
 */
package com.dorbeno.app.common.entity.favorites

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup

import kotlinx.android.parcel.Parcelize

@Parcelize
class FavoritesTournamentGroupItem(
    val id: String? = null,
    val iso: String? = null,
    override val title: String,
    override val items: List<ExpandableChildMarker>? = null
) :
    ExpandableGroup<ExpandableChildMarker>(title, items)
