/*
 * User profile; every field defaults to null, so UserInfo() builds an empty instance.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserInfo(
    val id: String? = null,
    val email: String? = null,
    val name: String? = null,
    val picture: String? = null
) : Parcelable, Serializable
