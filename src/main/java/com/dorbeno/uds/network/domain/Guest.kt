/*
 * Guest team: only name is non-null, and finishedGames, when present, lists its finished games.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Guest(
    val id: String?,
    val name: String,
    val shortName: String?,
    val image: String?,
    val finishedGames: List<Game>?
) : Parcelable, Serializable
