/*
 * Category that tournaments, games and stadiums point to; only image may be absent.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Category(
    val id: String,
    val iso: String,
    val name: String,
    val image: String?
) : Parcelable, Serializable
