/*
 * Parcelable list item wrapping one game, which stays reassignable after creation.
 */
package com.dorbeno.app.common.entity

import android.os.Parcelable

import com.dorbeno.android.core.entity.ItemMarker

import kotlinx.android.parcel.Parcelize

@Parcelize
data class GameItem(var game: ShortGameData) : Parcelable, ItemMarker
