/*
 * Binds one squad row in an expandable list. The group adapter supplies each child; onBindItem
 * keeps only SquadChildItem entries and hands them to the View extension build. build loads the
 * player photo through the injected ImageIconsLoader and fills the name and nationality text.
 */
package score777.slg.com.score777.ui.teamdetails

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.teamdetails.SquadChildItem
import com.dorbeno.app.utils.ImageIconsLoader
import kotlinx.android.synthetic.main.item_team_details_squad.view.*
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST

class TeamDetailsSquadViewHolder(
    parentView: ViewGroup
) : BaseChildViewHolder(parentView, R.layout.item_team_details_squad), KoinComponent {

    // <editor-fold desc="DI">

    private val imageIconsLoader: ImageIconsLoader by inject()

    // </editor-fold>

    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {
        with(itemView) {
            (item as? SquadChildItem)?.run {
                build(this)
            }
        }
    }

    /**
     * The lint suppression covers the concatenated name string set on the text view below.
     */
    @SuppressLint("SetTextI18n")
    private fun View.build(squadChildItem: SquadChildItem) {
        // The stored image path is turned into a full URL by REST.buildImageUrl, and
        // ImageType.PLAYER is passed to the loader with it.
        imageIconsLoader.loadByPath(
            icon_image_view,
            REST.buildImageUrl(squadChildItem.image),
            ImageType.PLAYER
        )

        // For example, shirt number 7 gives "7 " followed by the name, while a null number shows
        // the name alone.
        name_text_view.text = if (squadChildItem.shirtNumber != null) {
            "${squadChildItem.shirtNumber} ${squadChildItem.name}"
        } else {
            squadChildItem.name
        }
        nationality_text_view.text = squadChildItem.nationality

    }
}
