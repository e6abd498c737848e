package com.dorbeno.app.common.entity.gamedetails

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * A team's result in one game, shown as a won/drawn/lost dot.
 */
@Parcelize
data class GameResult(
    val gameId: String?,
    val status: GameStatus
) : Parcelable
