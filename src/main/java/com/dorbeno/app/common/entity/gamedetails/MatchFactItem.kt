/*
 * Parcelable list item that carries a single match fact as plain text.
 */
package com.dorbeno.app.common.entity.gamedetails

import android.os.Parcelable
import com.dorbeno.android.core.entity.ItemMarker
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MatchFactItem(
    val fact: String
) : Parcelable, ItemMarker
