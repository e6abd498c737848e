/*
 * Parcelable, serializable nationality model whose id, iso and name are all non-null strings.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Nationality(
    val id: String,
    val iso: String,
    val name: String
) : Parcelable, Serializable
