/*
 * Leagues payload: a top list plus other tournaments grouped under string keys; either part may be
 * null.
 */
package com.dorbeno.uds.network.api

import android.os.Parcelable
import com.dorbeno.uds.network.domain.Tournament
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetLeaguesResponse(
    val top: List<Tournament>?,
    val others: Map<String, List<Tournament>>?
) : Parcelable, Serializable
