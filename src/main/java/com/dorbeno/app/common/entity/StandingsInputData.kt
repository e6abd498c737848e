package com.dorbeno.app.common.entity

import android.os.Parcelable

import com.dorbeno.uds.network.domain.Tournament

import kotlinx.android.parcel.Parcelize

/**
 * What a standings pager shows: a team's tournament, or a tournament's season.
 */
@Parcelize
data class StandingsInputData(
    val tournament: Tournament? = null,
    val tournamentId: String? = null,
    val seasonId: String? = null,
    val teamId: String? = null
) : Parcelable
