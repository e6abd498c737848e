package com.dorbeno.app.common.entity.search

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.uds.network.domain.Tournament

import kotlinx.android.parcel.Parcelize

/**
 * A tournament found by the search.
 */
@Parcelize
data class SearchTournamentChildItem(val tournament: Tournament) : ExpandableChildMarker
