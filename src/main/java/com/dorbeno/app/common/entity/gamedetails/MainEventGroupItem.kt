package com.dorbeno.app.common.entity.gamedetails

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Score
import kotlinx.android.parcel.Parcelize

/**
 * Title and items go straight to ExpandableGroup; both default to null.
 */
@Parcelize
data class MainEventGroupItem(
    val game: Game,
    val score: Score?,
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int,
    override val title: String? = null,
    override val items: List<ExpandableChildMarker>? = null
) : ExpandableGroup<ExpandableChildMarker>(title, items)
