/*
 * Parcelable, mutable bundle of an optional team, its tournament groups (empty by default) and a
 * games count that starts at zero.
 */
package com.dorbeno.app.common.entity.gamedetails.f2f

import android.os.Parcelable

import com.dorbeno.app.common.entity.Team

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FaceToFaceTournaments(
    var team : Team? = null,
    var tournaments: List<FaceToFaceTournamentGroupItem>  = emptyList(),
    var gamesCount: Int = 0
) : Parcelable
