/*
 * Binds one tournament group row of an expandable favorites list, showing a flag looked up by the
 * item's ISO code and the tournament title. It also toggles the row's selected state on collapse
 * and expand.
 */
package score777.slg.com.score777.ui.favorites

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.favorites.FavoritesTournamentGroupItem
import com.dorbeno.app.utils.BitmapFlags
import score777.slg.com.score777.R

class FavoritesTournamentGroupItemViewHolder(parentView: ViewGroup) :
        BaseGroupViewHolder(parentView, R.layout.item_favorites_tournament) {
    private val flags = BitmapFlags.getInstance(parentView.context, R.array.flags_array)

    override fun onBindItem(item: ExpandableGroup<*>) {
        (item as? FavoritesTournamentGroupItem)?.let {
            flags.setDrawableIso(itemView.findViewById<ImageView>(R.id.icon_image_view), it.iso, R.drawable.ic_no_img_flag)
            itemView.findViewById<TextView>(R.id.name_text_view).text = it.title
        }
    }

    override fun collapse(onToggle: Boolean) {
        // Selected means collapsed, the reverse of expanded; onToggle is ignored.
        itemView.isSelected = true
    }

    override fun expand(onToggle: Boolean) {
        itemView.isSelected = false
    }
}
