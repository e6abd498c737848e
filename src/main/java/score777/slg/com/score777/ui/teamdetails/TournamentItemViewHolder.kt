/*
 * Binds one tournament row in a multi-type list: onBindItem sends TournamentItem rows to updateUI
 * and passes any other item to the base holder. updateUI fills the icon, the name and the category
 * label, then buildFavoriteState sets the favorite check box from the shared favoriteIds set and
 * wires its click to the add or delete callback. The bound item is then stored as the row view's
 * tag.
 */
package score777.slg.com.score777.ui.teamdetails

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.adapter.MultiTypeAdapter
import com.dorbeno.app.common.entity.TournamentItem
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Tournament
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent
import org.koin.core.get
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon
import score777.slg.com.score777.ui.favorites.tournaments.OnFavoriteTournamentClickListener
import java.util.HashSet

class TournamentItemViewHolder(
    parentView: ViewGroup,
    private val favoriteIds: HashSet<String>?,
    private val onFavoriteTournamentClickListener: OnFavoriteTournamentClickListener? = null
) : MultiTypeAdapter.ViewHolder(parentView, R.layout.item_tournament), KoinComponent {

    /**
     * Taken from Koin on first use only; the NONE mode skips locking, so it relies on rows being
     * bound on one thread.
     */
    private val imageIconsLoader: ImageIconsLoader by lazy(mode = LazyThreadSafetyMode.NONE) {
        get<ImageIconsLoader>()
    }

    /**
     * The box is checked only when favoriteIds is non-null and contains the tournament id; a null
     * set leaves the box as it was. The click handler never changes the box itself. A checked box
     * reports a delete and an unchecked box reports an add, and nothing happens when no listener
     * was given.
     */
    private fun View.buildFavoriteState(tournament: Tournament) {
        findViewById<CheckedTextView>(com.dorbeno.app.R.id.favorite_check_box)?.let { view ->
            favoriteIds?.let { view.isChecked = favoriteIds.contains(tournament.id) }
            view.setOnClickListener {
                if (view.isChecked)
                    onFavoriteTournamentClickListener?.onDeleteFavoriteTournamentClicked(tournament)
                else
                    onFavoriteTournamentClickListener?.onAddFavoriteTournamentClicked(tournament)
            }
        }
    }

    private fun updateUI(item: ItemMarker) {
        itemView.apply {
            (item as? TournamentItem)?.let { tournamentItem -> tournamentItem.tournament?.let { tournament ->
                findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).showIcon(imageIconsLoader, tournament.category?.image, tournament.esport)

                findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).text = tournament.name

                findViewById<TextView>(com.dorbeno.app.R.id.country_text_view).apply {
                    // Both branches set visibility because rows are reused: a label hidden for a
                    // tournament without a category name must be shown again when the row is bound
                    // to a tournament that has one.
                    if (tournament.category?.name.isNullOrEmpty()) {
                        setGone()
                    } else {
                        setVisible()
                        text = tournament.category?.name
                    }
                }

                buildFavoriteState(tournament)
            }
            }
            this.tag = item
        }
    }

    override fun <ItemType : ItemMarker> onBindItem(item: ItemType, layoutParams: LayoutParams) {
        when (item) {
            is TournamentItem -> updateUI(item)
            else -> super.onBindItem(item, layoutParams)
        }
    }
}
