/*
 * Fills one team row in a multi-type list: the team image is loaded through the injected loader
 * from a URL that REST builds from the image path, and the name is written into its text view. The
 * favourite check box takes its checked state from the shared favoriteIds set and sends clicks to
 * the listener. The bound TeamItem is stored as the row's tag.
 */
package score777.slg.com.score777.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.ui.adapter.MultiTypeAdapter
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.TeamItem
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.TeamShort

import org.koin.core.KoinComponent
import org.koin.core.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.ui.favorites.teams.OnFavoriteTeamClickListener

class TeamItemViewHolder(
    parentView: ViewGroup,
    val favoriteIds: HashSet<String>?,
    val onFavoriteTeamClickListener: OnFavoriteTeamClickListener? = null
) :
    MultiTypeAdapter.ViewHolder(parentView, R.layout.item_team), KoinComponent {

    private val imageIconsLoader: ImageIconsLoader by inject()

    private fun View.buildFavoriteState(team: TeamShort) {
        findViewById<CheckedTextView>(com.dorbeno.app.R.id.favorite_check_box)
            ?.let { checkBox ->
                favoriteIds?.let { checkBox.isChecked = it.contains(team.id) }
                // The handler reads isChecked at click time and does not flip it: a checked box
                // asks to delete the team and an unchecked box asks to add it, so the box only
                // changes on the next bind with updated favoriteIds.
                checkBox.setOnClickListener {
                    if (checkBox.isChecked)
                        onFavoriteTeamClickListener?.onDeleteFavoriteTeamClicked(team)
                    else
                        onFavoriteTeamClickListener?.onAddFavoriteTeamClicked(team)
                }
            }
    }

    private fun updateUI(item: ItemMarker) {
        // The tag becomes null for items that are not a TeamItem; a TeamItem with a null team is
        // still tagged but its views are left as they were.
        val teamItem = (item as? TeamItem)?.apply {
            team?.let { team ->
                itemView.findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).let { imageView ->
                    imageIconsLoader.loadByPath(imageView, REST.buildImageUrl(team.image), ImageType.TEAM)
                }
                itemView.findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).let { textView ->
                    textView.text = team.name
                }
                itemView.buildFavoriteState(team)
            }
        }
        itemView.tag = teamItem
    }

    override fun <ItemType : ItemMarker> onBindItem(
        item: ItemType,
        layoutParams: LayoutParams
    ) {
        // Any other item type goes to the base adapter binding.
        when (item) {
            is TeamItem -> updateUI(item)
            else -> super.onBindItem(item, layoutParams)
        }
    }
}
