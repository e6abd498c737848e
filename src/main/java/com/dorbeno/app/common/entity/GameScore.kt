/*
 * Parcelable win, drawn and lose tallies, each defaulting to zero.
 */
package com.dorbeno.app.common.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class GameScore(
    var winCount: Int = 0,
    var drawnCount: Int = 0,
    var loseCount: Int = 0
) : Parcelable
