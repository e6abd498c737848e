/*
 * Compact team reference, also built from TeamFull by toShort; all fields are nullable.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeamShort(
    val id: String?,
    val name: String?,
    val image: String?
) : Parcelable, Serializable
