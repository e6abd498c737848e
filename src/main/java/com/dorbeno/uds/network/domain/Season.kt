/*
 * A tournament season; its stages hold the standings and may be null.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Season(
    val id: String?,
    val name: String?,
    val stages: List<Stage>?
) : Parcelable, Serializable
