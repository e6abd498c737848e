/*
 * Immutable lineup model, parcelable through Parcelize and Java-serializable; every field except
 * teamIndex may be null.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LineupData(
    val scheme: String?,
    val substitutes: List<Substitute>?,
    val teamIndex: TeamIndex,
    val lineups: List<Lineup>?
) : Parcelable, Serializable
