/*
 * One stage of a Season; its standings live under properties.standings.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Stage(
    val sort: Int?,
    val name: String?,
    val properties: StageProperties?
) : Parcelable, Serializable
