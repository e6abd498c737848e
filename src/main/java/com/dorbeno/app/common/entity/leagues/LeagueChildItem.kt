/*
 * Parcelable child row for expandable league lists, carrying an optional id, category, eSport flag
 * and image beside a required title.
 */
package com.dorbeno.app.common.entity.leagues

import android.os.Parcelable

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.uds.network.domain.Category

import kotlinx.android.parcel.Parcelize

@Parcelize
class LeagueChildItem(
    val id: String? = null,
    val category: Category? = null,
    val eSport: Boolean? = null,
    val title: String,
    val image: String? = null
) : Parcelable, ExpandableChildMarker
