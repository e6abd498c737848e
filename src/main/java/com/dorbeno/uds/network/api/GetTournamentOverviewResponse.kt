/*
 * Tournament overview payload read by the app's Tournament extensions: last and future drive the
 * games sections, standing's stages drive the standings preview, and seasons drive the standings
 * tab.
 */
package com.dorbeno.uds.network.api

import android.os.Parcelable
import com.dorbeno.uds.network.domain.Category
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Season
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetTournamentOverviewResponse(
    val id: String,
    val name: String,
    val category: Category,
    val last: List<Game>?,
    val future: List<Game>?,
    val standing: Season?,
    val seasons: List<Season>?
) : Parcelable, Serializable
