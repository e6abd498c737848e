/*
 * Carries a player's nullable id and name, both parcelable and serializable.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlayerOut(val id: String?,
                     val name: String?) : Parcelable, Serializable
