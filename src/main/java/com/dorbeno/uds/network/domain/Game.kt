/*
 * One match in which only id and date are non-null, so every other detail may be missing;
 * tournament is the only var, so it can be set after the game is built.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Game(
    val id: String,
    val date: Long,
    val state: State?,
    val status: Status?,
    val minute: Int?,
    val stoppageTime: String?,
    val videoId: Long?,
    val properties: Properties?,
    var tournament: Tournament?,
    val category: Category?,
    val liveZone: Int?,
    val matchFacts: List<String>?,
    val stadium: Stadium?,
    val season: Season?,
    val esport: Boolean?,
    val geo: String?
) : Parcelable, Serializable
