/*
 * Parcelable text-only child row for an expandable list, with mutable text.
 */
package com.dorbeno.app.common.entity

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker

import kotlinx.android.parcel.Parcelize

@Parcelize
data class GameAdvChildItem(var text: String) : ExpandableChildMarker
