/*
 * Parcelable, serializable manager model; image and name may be null, while id and nationality may
 * not.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Manager(
    val id: String,
    val image: String?,
    val name: String?,
    val nationality: Nationality
) : Parcelable, Serializable
