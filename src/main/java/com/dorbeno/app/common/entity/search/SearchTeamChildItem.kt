package com.dorbeno.app.common.entity.search

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.uds.network.domain.TeamFull

import kotlinx.android.parcel.Parcelize

/**
 * A team found by the search.
 */
@Parcelize
data class SearchTeamChildItem(val teamFull: TeamFull) : ExpandableChildMarker
