/*
 * Binds a tournament group header in the expandable head-to-head list. The group's category image
 * and eSport flag go to showIcon, and its title goes to the name text. The expand and collapse
 * state is kept in the row's selected flag.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.f2f

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceTournamentGroupItem
import com.dorbeno.app.utils.ImageIconsLoader

import org.koin.core.KoinComponent
import org.koin.core.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon

class FaceToFaceTournamentGroupItemViewHolder(parentView: ViewGroup) : BaseGroupViewHolder(
    parentView,
    R.layout.item_game_details_f2f_tournament
), KoinComponent {

    private val imageIconsLoader: ImageIconsLoader by inject()

    override fun onBindItem(item: ExpandableGroup<*>) {
        (item as? FaceToFaceTournamentGroupItem)?.let {
            itemView.findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view)
                .showIcon(imageIconsLoader, it.category?.image, it.eSport)

            itemView.findViewById<TextView>(com.dorbeno.app.R.id.name_text_view)
                .text = it.title
        }
    }

    override fun collapse(onToggle: Boolean) {
        // Selected means collapsed: collapse sets the flag to true and expand clears it.
        itemView.isSelected = true
    }

    override fun expand(onToggle: Boolean) {
        itemView.isSelected = false
    }
}
