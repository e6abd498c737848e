/*
 * Binds a section header in an expandable list that ignores clicks and focus. Its text comes from
 * a HeaderGroupItem's title and optional string resource, and an optional color is applied.
 */
package score777.slg.com.score777.ui.common

import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.HeaderGroupItem

import score777.slg.com.score777.R

class HeaderGroupItemViewHolder(parentView: ViewGroup) : BaseGroupViewHolder(
    parentView,
    R.layout.item_header
) {

    init {
        itemView.isClickable = false
        itemView.isFocusable = false
    }

    /**
     * A title plus a resource formats the resource with the title as its argument. A resource
     * alone gives the plain string, and otherwise the raw title is used. Items that are not
     * HeaderGroupItem are left unbound.
     */
    override fun onBindItem(item: ExpandableGroup<*>): Unit = with(itemView) {
        val headerItem = item as? HeaderGroupItem
        headerItem?.let {
            val title = it.title
            val titleResId = it.titleResId
            findViewById<TextView>(R.id.header_text_view).text =
                if (title != null && titleResId != null) resources.getString(titleResId, title)
                else if (title == null && titleResId != null) resources.getString(titleResId)
                else it.title
            it.colorResId?.let {
                findViewById<TextView>(R.id.header_text_view).setTextColor(
                    ContextCompat.getColor(context, it)
                )
            }
        }
    }
}
