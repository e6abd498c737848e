/*
 * Venue of a game or a team; every field, including capacity, may be null.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Stadium(
    val name: String?,
    val city: String?,
    val category: Category?,
    val capacity: Int?
) : Parcelable, Serializable
