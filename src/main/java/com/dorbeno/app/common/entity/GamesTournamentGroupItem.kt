/*
 * Parcelable expandable group whose title and children go to ExpandableGroup, plus id, category
 * and eSport metadata.
 */
package com.dorbeno.app.common.entity

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.uds.network.domain.Category

import kotlinx.android.parcel.Parcelize

@Parcelize
class GamesTournamentGroupItem(
    val id: String? = null,
    var category: Category? = null,
    val eSport: Boolean? = false,
    override val title: String,
    override val items: List<ExpandableChildMarker>? = null
) : ExpandableGroup<ExpandableChildMarker>(title, items)
