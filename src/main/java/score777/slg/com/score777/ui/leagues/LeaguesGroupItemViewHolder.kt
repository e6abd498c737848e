/*
 * Binds the header row of a league group in the expandable list. A LeagueGroupItem with no
 * children is shown as a standalone league, using its own image and category name. A group with
 * children shows the category image, a child counter and the toggle. Both cases load the chosen
 * icon through the injected ImageIconsLoader.
 */
package score777.slg.com.score777.ui.leagues

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.leagues.LeagueGroupItem
import com.dorbeno.app.extension.setTextOrGone
import com.dorbeno.app.utils.ImageIconsLoader
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon

class LeaguesGroupItemViewHolder(parentView: ViewGroup) : BaseGroupViewHolder(parentView, R.layout.item_league_header), KoinComponent {
    private val imageIconsLoader: ImageIconsLoader by inject()

    /**
     * Only LeagueGroupItem is bound; for any other group, takeIf yields null and the row is left
     * unchanged.
     */
    override fun onBindItem(item: ExpandableGroup<*>) {
        itemView
                .takeIf { item is LeagueGroupItem }
                ?.let {
                    it.findViewById<TextView>(R.id.name_text_view).text = (item as LeagueGroupItem).title

                    // A league without children shows its own image, a group shows its category image
                    val icon: String?
                    val items = item.items
                    if (items.isNullOrEmpty()) {
                        icon = item.image
                        // setTextOrGone hides the category label when the item has no category or
                        // the name is null.
                        it.findViewById<TextView>(R.id.category_text_view).setTextOrGone(item.category?.name)
                        it.findViewById<TextView>(R.id.counter_text_view).setGone()
                        it.findViewById<ImageView>(R.id.toggle_image_button).setGone()
                    } else {
                        icon = item.category?.image
                        it.findViewById<TextView>(R.id.category_text_view).setGone()

                        it.findViewById<TextView>(R.id.counter_text_view).run {
                            setVisible()
                            // The counter shows the number of children. For example, a group
                            // holding 3 leagues displays "3".
                            text = items.size.toString()
                        }

                        it.findViewById<ImageView>(R.id.toggle_image_button).apply {
                            setVisible()
                        }
                    }

                    // The icon can be null when a group has no category; showIcon receives that
                    // null together with the eSport flag.
                    it.findViewById<ImageView>(R.id.icon_image_view).showIcon(imageIconsLoader, icon, item.eSport)
                }
    }

}
