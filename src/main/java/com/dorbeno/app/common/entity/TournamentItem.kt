package com.dorbeno.app.common.entity

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.uds.network.domain.Tournament

import kotlinx.android.parcel.Parcelize

/**
 * A tournament row, usable both in a plain list and as the child of a group.
 */
@Parcelize
data class TournamentItem(val tournament: Tournament) : ItemMarker, ExpandableChildMarker
