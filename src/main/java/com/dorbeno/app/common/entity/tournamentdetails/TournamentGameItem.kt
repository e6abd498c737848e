/*
 * Pairs a ShortGameData with its TournamentGameType as one parcelable list item; both fields can
 * be reassigned after construction.
 */
package com.dorbeno.app.common.entity.tournamentdetails

import android.os.Parcelable

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.app.common.entity.ShortGameData

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TournamentGameItem(
    var game: ShortGameData,
    var gameType: TournamentGameType
) : Parcelable, ItemMarker
