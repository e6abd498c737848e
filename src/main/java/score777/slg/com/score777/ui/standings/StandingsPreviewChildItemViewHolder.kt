/*
 * Binds a compact standings row for the preview table. It shows position, team icon, name, matches
 * and points, with no goals, goal difference or highlighting. The marker is cast to
 * StandingsChildItem and the row is hidden when there is no standing data to show.
 */
package score777.slg.com.score777.ui.standings

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.StandingsChildItem
import com.dorbeno.app.utils.ImageIconsLoader

import org.koin.core.KoinComponent
import org.koin.core.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST

class StandingsPreviewChildItemViewHolder(parentView: ViewGroup) :
    BaseChildViewHolder(parentView, R.layout.item_standings_preview), KoinComponent {

    /**
     * Injected lazily through Koin on first use.
     */
    private val imageIconsLoader: ImageIconsLoader by inject()

    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {
        itemView.apply {
            val standingsChildItem = item as? StandingsChildItem

            // The safe call turns both a null item and an item of another type into null, so each
            // of these cases hides the row below.
            val standingData = standingsChildItem?.standingData

            // A GONE row keeps whatever text and image it was last bound with.
            setVisibleOrGone(standingData != null)

            if (standingData != null) {
                findViewById<TextView>(com.dorbeno.app.R.id.position_text_view).apply {
                    text = standingData.position.toString()
                }

                findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).apply {
                    // The team image field is made into a full URL before loading, the same way as
                    // in the full standings row.
                    val imagePath = REST.buildImageUrl(standingData.team.image)

                    imageIconsLoader.loadByPath(this, imagePath, ImageType.TEAM)
                }

                findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).apply {
                    text = standingData.team.name
                }

                findViewById<TextView>(com.dorbeno.app.R.id.matches_text_view).apply {
                    text = standingData.matchesCount.toString()
                }

                findViewById<TextView>(com.dorbeno.app.R.id.points_text_view).apply {
                    text = standingData.points.toString()
                }
            }
        }
    }
}
