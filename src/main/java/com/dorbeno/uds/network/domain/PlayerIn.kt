/*
 * Timeline's playerIn reference, with the same optional fields as Person.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlayerIn(
    val id: String?,
    val name: String?
) : Parcelable, Serializable
