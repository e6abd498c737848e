/*
 * A squad member of a TeamFull, with role, nationality and properties; every field may be null.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Participant(
    val type: ParticipantType?,
    val name: String?,
    val image: String?,
    val nationality: Nationality?,
    val properties: Properties?
) : Parcelable, Serializable
