/*
 * Binds one lineup row of an expandable list: onBindItem passes LineupChildItem children to build,
 * which shows and loads a player icon or hides it and then sets the name text, while the image
 * loader is fetched from Koin.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.view.View
import android.view.ViewGroup

import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.gamedetails.LineupChildItem
import com.dorbeno.app.common.entity.gamedetails.LineupsType
import com.dorbeno.app.utils.ImageIconsLoader

import kotlinx.android.synthetic.main.item_game_details_lineup.view.*

import org.koin.core.Koin
import org.koin.core.KoinComponent

import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST

class GameDetailsLineupsViewHolder(parentView: ViewGroup) : BaseChildViewHolder(
    parentView,
    R.layout.item_game_details_lineup
), KoinComponent {

    // region Fields

    private val imageIconsLoader: ImageIconsLoader by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ImageIconsLoader>() }

    // endregion

    override fun onBindItem(
        childPosition: Int,
        item: ExpandableChildMarker?,
        root: ExpandableGroup<*>
    ) = with(itemView) {
        // Other child types are ignored, so the row keeps whatever a previous bind left in it.
        if (item is LineupChildItem) {
            build(this, item)
        }
        // An if without else can't be an expression, so Unit gives the block the Unit result the
        // override needs.
        Unit
    }

    // region Private methods

    private fun build(view: View, lineupChildItem: LineupChildItem) = with(view) {
        // Only players get an icon; hiding it otherwise stops a recycled row from showing a stale
        // picture.
        if (lineupChildItem.lineupsType == LineupsType.PLAYER) {
            icon_image_view.setVisible()
            // REST turns the item's image path into the full URL before loading.
            imageIconsLoader.loadByPath(icon_image_view, REST.buildImageUrl(lineupChildItem.image), ImageType.PLAYER)
        } else {
            icon_image_view.setGone()
        }

        // Shirt number 7 and name Alex give "7. Alex"; without a number only the name shows.
        name_text_view.text = if (lineupChildItem.shirtNumber == null) {
            lineupChildItem.name
        } else {
            "${lineupChildItem.shirtNumber}. ${lineupChildItem.name}"
        }
    }

    // endregion
}
