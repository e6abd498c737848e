package com.dorbeno.app.common.entity

import android.os.Parcelable

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.uds.network.domain.TeamShort

import kotlinx.android.parcel.Parcelize

/**
 * A team row of a plain list.
 */
@Parcelize
data class TeamItem(val team: TeamShort) : Parcelable, ItemMarker
