package com.dorbeno.app.common.entity

import android.os.Parcelable

import com.dorbeno.app.common.entity.gamedetails.GameResult

import kotlinx.android.parcel.Parcelize

/**
 * One side of a game. gameScore is filled in later by the face-to-face tally, and gameResults
 * holds the team's recent results for the header.
 */
@Parcelize
data class Team(
    val type: TeamType,
    val id: String?,
    val image: String? = null,
    val name: String,
    val shortName: String? = null,
    var gameScore: GameScore? = null,
    val gameResults: List<GameResult>? = null
) : Parcelable
