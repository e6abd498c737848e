/*
 * H2h entry with a required id, tournament, properties and date; only state may be null.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class H2h(
    val id: String,
    val tournament: Tournament,
    val properties: Properties,
    val state: State?,
    val date: Long
) : Parcelable, Serializable
