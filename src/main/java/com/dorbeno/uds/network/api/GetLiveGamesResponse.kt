/*
 * Live games payload; games may be null, so callers check null as well as empty.
 */
package com.dorbeno.uds.network.api

import android.os.Parcelable
import com.dorbeno.uds.network.domain.Game
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetLiveGamesResponse(
    val games: List<Game>?
) : Parcelable, Serializable
