/*
 * Binds one tournament row in a search result list: the name, an icon built from the category
 * image and the first game's esport value, the category name as a country line, and a favorite
 * check box. onBindItem fills the views and then calls buildFavoriteState. That method marks the
 * box when the tournament id is in the shared favoriteIds set and routes clicks to the optional
 * listener as an add or a delete.
 */
package score777.slg.com.score777.ui.search

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.search.SearchTournamentChildItem
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Tournament
import org.koin.core.KoinComponent
import org.koin.core.get
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon
import score777.slg.com.score777.ui.favorites.tournaments.OnFavoriteTournamentClickListener

class SearchTournamentChildItemViewHolder(
    parentView: ViewGroup,
    private val favoriteIds: HashSet<String>?,
    private val onFavoriteTournamentClickListener: OnFavoriteTournamentClickListener? = null
) : BaseChildViewHolder(parentView, R.layout.item_search), KoinComponent {

    /**
     * Fetched from Koin lazily and without locking, the first time an icon is shown.
     */
    private val imageIconsLoader by lazy(LazyThreadSafetyMode.NONE) { get<ImageIconsLoader>() }

    private fun buildFavoriteState(itemView: View, tournament: Tournament) {
        itemView.findViewById<CheckedTextView?>(com.dorbeno.app.R.id.favorite_check_box)?.run {
            // A null set leaves the box's checked state untouched, so it keeps whatever state the
            // view already has.
            favoriteIds?.let {
                isChecked = it.contains(tournament.id)
            }
            // The choice between delete and add follows the box's state at the moment of the
            // click. The listener, not this view holder, is left to change that state.
            setOnClickListener {
                if (isChecked) {
                    onFavoriteTournamentClickListener?.onDeleteFavoriteTournamentClicked(tournament)
                } else {
                    onFavoriteTournamentClickListener?.onAddFavoriteTournamentClicked(tournament)
                }
            }
        }
    }

    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {
        // Rows with another item type, or with a null tournament, are skipped entirely and keep
        // their previous content.
        val tournament = (item as? SearchTournamentChildItem)?.tournament ?: return
        with(itemView) {
            findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).text = tournament.name
            val category = tournament.category
            // The esport value comes from the first game only; with no games it is null. Without a
            // category the icon gets the default logo and the country line is hidden, so a recycled
            // row keeps nothing of the previous tournament.
            findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).showIcon(
                imageIconsLoader,
                tournament.category?.image,
                tournament.games?.firstOrNull()?.esport
            )
            // A present category with a null or empty name still hides the line, so the line
            // appears only when there is a real name. For example, a category name of "" gives a
            // gone country view.
            if (category != null) {
                findViewById<TextView>(com.dorbeno.app.R.id.country_text_view).run {
                    if (TextUtils.isEmpty(category.name)) {
                        setGone()
                    } else {
                        setVisible()
                        text = category.name
                    }
                }
            } else {
                findViewById<TextView>(com.dorbeno.app.R.id.country_text_view).setGone()
            }
            // The full Tournament object is passed on rather than a short form, so listener
            // callbacks receive the same instance that was bound.
            buildFavoriteState(this, tournament)
        }
    }
}
