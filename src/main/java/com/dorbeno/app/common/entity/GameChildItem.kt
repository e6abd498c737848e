/*
 * Parcelable expandable-list child wrapping a game; isForFavorites defaults to false when omitted.
 */
package com.dorbeno.app.common.entity

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker

import kotlinx.android.parcel.Parcelize

@Parcelize
data class GameChildItem(
    var game: ShortGameData,
    val isForFavorites: Boolean = false
) : ExpandableChildMarker
