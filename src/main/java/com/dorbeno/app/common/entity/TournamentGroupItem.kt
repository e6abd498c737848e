package com.dorbeno.app.common.entity

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.uds.network.domain.Category
import com.dorbeno.uds.network.domain.State

import kotlinx.android.parcel.Parcelize

/**
 * A tournament with its games. Open, so that the league items can extend it.
 */
@Parcelize
open class TournamentGroupItem(
    val tournamentId: String,
    val category: Category?,
    val eSport: Boolean? = null,
    val topIndex: Int? = null,
    val type: Type = Type.GENERAL,
    override val title: String,
    override val items: List<ExpandableChildMarker>?
) : ExpandableGroup<ExpandableChildMarker>(title, items) {

    /** Number of children that are live games. */
    val liveGamesNumber: Int
        get() = items?.count { (it as? GameChildItem)?.game?.state == State.LIVE } ?: 0

    enum class Type {
        GENERAL
    }
}
