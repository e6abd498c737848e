/*
 * Full team record behind the Team extensions: manager and venue are non-null since hasInfo reads
 * their names, and the lists decide which sections show.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeamFull(
    val id: String,
    val name: String?,
    val image: String?,
    val category: Category?,
    val manager: Manager,
    val venue: Stadium,
    val tournaments: List<Tournament>?,
    val finishedGames: List<Game>?,
    val liveGames: List<Game>?,
    val planGames: List<Game>,
    val resultsOnlyGames: List<Game>,
    val participants: List<Participant>?
) : Parcelable, Serializable
