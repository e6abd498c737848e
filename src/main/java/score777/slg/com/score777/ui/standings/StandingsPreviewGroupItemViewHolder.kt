/*
 * Header for the standings preview. Binding does not read the group at all; it only makes the
 * header view neither clickable nor focusable.
 */
package score777.slg.com.score777.ui.standings

import android.view.ViewGroup

import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup

import score777.slg.com.score777.R

class StandingsPreviewGroupItemViewHolder(contextProvider: ViewGroup) :
    BaseGroupViewHolder(contextProvider, R.layout.item_standings_preview_header) {

    override fun onBindItem(item: ExpandableGroup<*>) {
        itemView.apply {
            isClickable = false
            isFocusable = false
        }
    }
}
