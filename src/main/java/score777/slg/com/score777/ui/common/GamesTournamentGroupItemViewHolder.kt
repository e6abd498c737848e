/*
 * Binds a tournament header in an expandable list: its category image goes through
 * ImageIconsLoader via showIcon with the eSport flag, and its title fills the name text. The row's
 * selected state tracks collapse, so selected styling applies to collapsed groups.
 */
package score777.slg.com.score777.ui.common

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.utils.ImageIconsLoader
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon

class GamesTournamentGroupItemViewHolder(parentView: ViewGroup) :
    BaseGroupViewHolder(parentView, R.layout.item_games_tournament), KoinComponent {

    private val imageIconsLoader: ImageIconsLoader by inject()

    /**
     * Selected means collapsed here and is cleared on expand; onToggle is not used.
     */
    override fun collapse(onToggle: Boolean) {
        itemView.isSelected = true
    }

    override fun expand(onToggle: Boolean) {
        itemView.isSelected = false
    }

    override fun onBindItem(item: ExpandableGroup<*>) {
        itemView.run {
            val gameItem = item as? GamesTournamentGroupItem
            // Other group types leave the views as they were, including data from a recycled
            // binding.
            if (gameItem != null) {
                findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).showIcon(
                    imageIconsLoader,
                    gameItem.category?.image,
                    eSport = gameItem.eSport
                )
                findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).text = gameItem.title
            }
        }
    }
}
