package com.dorbeno.app.extension

import android.text.TextUtils
import androidx.annotation.StringRes
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.uds.network.domain.Stage
import com.dorbeno.uds.network.domain.StandingData
import com.dorbeno.uds.network.domain.StandingType

/**
 * One table per stage in sort order, built by [table] from the stage's standings of the given type.
 * With several stages each table gets a header: a one-letter stage name is a group and is shown
 * through the title prefix.
 */
fun List<Stage>.toStandingsTables(
    standingsType: StandingType,
    @StringRes titlePrefixResId: Int?,
    table: (List<StandingData>) -> ExpandableGroup<*>
): List<ExpandableGroup<*>> {
    val items = mutableListOf<ExpandableGroup<*>>()
    val stages = sortedBy { it.sort }

    stages.forEach { stage ->
        stage.properties?.standings
            ?.firstOrNull { it.type == standingsType }
            ?.standingData
            ?.let { standingData ->
                val name = stage.name
                if (stages.size > 1 && name != null) {
                    items.add(
                        if (name.isLeagueRound()) HeaderGroupItem(titlePrefixResId, title = name)
                        else HeaderGroupItem(title = name)
                    )
                }
                items.add(table(standingData))
            }
    }

    return items
}

// A single non-digit character names a group, which gets the title prefix
private fun String.isLeagueRound(): Boolean = TextUtils.isDigitsOnly(this).not() && length == 1
