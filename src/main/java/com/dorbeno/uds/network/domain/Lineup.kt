/*
 * One lineup player, given by name, image and shirt number, all optional.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Lineup(
    val name: String?,
    val image: String?,
    val shirtNumber: Int?
) : Parcelable, Serializable
