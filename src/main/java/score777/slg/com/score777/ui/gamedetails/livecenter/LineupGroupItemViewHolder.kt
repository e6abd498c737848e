/*
 * Binds the header row of a lineup group in an expandable list, whose title comes from a string, a
 * string resource, or a resource formatted with that string.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.view.ViewGroup
import android.widget.TextView

import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.LineupGroupItem

import score777.slg.com.score777.R

class LineupGroupItemViewHolder(parentView: ViewGroup) : BaseGroupViewHolder(
    parentView,
    R.layout.item_lineup_header
) {

    init {
        // The header row takes no clicks or focus.
        itemView.isClickable = false
        itemView.isFocusable = false
    }

    override fun onBindItem(item: ExpandableGroup<*>) {

        with(itemView) {
            (item as? LineupGroupItem)?.run {
                // With both set, the resource is formatted with title as its argument; with only
                // the resource, the plain string is used; otherwise title is shown, and it may be
                // null. Items that are not a LineupGroupItem keep their old text.
                findViewById<TextView>(com.dorbeno.app.R.id.header_text_view).text =
                    if (title != null && titleResId != null) {
                        resources.getString(titleResId, title)
                    } else {
                        if (title == null && titleResId != null) {
                            resources.getString(titleResId)
                        } else {
                            title
                        }
                    }
            }
        }
    }
}
