package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Referee info
 */
@Parcelize
data class Referee(val name: String) : Parcelable, Serializable
