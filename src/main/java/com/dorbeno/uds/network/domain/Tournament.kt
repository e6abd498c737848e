/*
 * A tournament with its category, optionally carrying its games, seasons and topIndex; id, name
 * and category are required.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Tournament(
    val id: String,
    val name: String,
    val category: Category,
    val image: String?,
    val esport: Boolean?,
    val topIndex: Int?,
    val games: List<Game>?,
    val seasons: List<Season>?
) : Parcelable, Serializable
