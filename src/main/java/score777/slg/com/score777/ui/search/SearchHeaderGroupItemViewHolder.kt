/*
 * Shows a header row in the search results list that cannot be clicked or focused, and writes the
 * group's title resource into it on each bind.
 */
package score777.slg.com.score777.ui.search

import android.view.ViewGroup
import android.widget.TextView

import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.search.SearchHeaderGroupItem

import score777.slg.com.score777.R

class SearchHeaderGroupItemViewHolder(parentView: ViewGroup) :
    BaseGroupViewHolder(
        parentView,
        R.layout.item_search_header
    ) {

    init {
        with(itemView) {
            isClickable = false
            isFocusable = false
        }
    }

    override fun onBindItem(item: ExpandableGroup<*>) {
        // Any other group type leaves the recycled view's previous header text in place.
        if (item is SearchHeaderGroupItem) {
            with(itemView) {
                val headerTextView = findViewById<TextView>(com.dorbeno.app.R.id.header_text_view)
                headerTextView.text = resources.getString(item.titleResId)
            }
        }
    }
}
