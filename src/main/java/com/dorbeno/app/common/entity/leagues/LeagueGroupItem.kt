/*
 * League group row that reuses TournamentGroupItem, mapping its own id, category and eSport flag
 * onto the base constructor.
 */
package com.dorbeno.app.common.entity.leagues

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.uds.network.domain.Category

import kotlinx.android.parcel.Parcelize

/**
 * The image stays on this class, and the base always receives null as its fourth argument and
 * Type.GENERAL; the items list can be reassigned.
 */
@Parcelize
class LeagueGroupItem(
    val id: String,
    val categoryLeague: Category? = null,
    val eSportLeague: Boolean? = false,
    val image: String?,
    override val title: String,
    override var items: List<ExpandableChildMarker>? = null
) : TournamentGroupItem(id, categoryLeague, eSportLeague, null, TournamentGroupItem.Type.GENERAL, title, items)
