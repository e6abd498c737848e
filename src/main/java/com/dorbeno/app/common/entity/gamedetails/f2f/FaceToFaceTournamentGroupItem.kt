/*
 * Parcelable expandable group for face-to-face tournaments, passing its title and optional child
 * rows up to ExpandableGroup.
 */
package com.dorbeno.app.common.entity.gamedetails.f2f

import android.os.Parcelable

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.uds.network.domain.Category

import kotlinx.android.parcel.Parcelize

/**
 * The category can be reassigned after construction, and eSport defaults to false rather than
 * null.
 */
@Parcelize
class FaceToFaceTournamentGroupItem(
    var category: Category? = null,
    val eSport: Boolean? = false,
    override val title: String,
    override val items: List<ExpandableChildMarker>? = null,
) : ExpandableGroup<ExpandableChildMarker>(title, items), Parcelable
