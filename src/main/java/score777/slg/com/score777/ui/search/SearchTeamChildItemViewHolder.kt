/*
 * Binds one team row in a search result list: it loads the team image, shows the name, shows the
 * category name only when it is non-empty, and wires up a favorite check box. onBindItem does the
 * work and hands a short form of the team to buildFavoriteState. That method sets the box from the
 * shared favoriteIds set and sends clicks to the optional listener.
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
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.search.SearchTeamChildItem
import com.dorbeno.app.extension.toShort
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.TeamShort
import org.koin.core.KoinComponent
import org.koin.core.get
import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.ui.favorites.teams.OnFavoriteTeamClickListener

class SearchTeamChildItemViewHolder(
    parentView: ViewGroup,
    private val favoriteIds: HashSet<String>?,
    private val onFavoriteTeamClickListener: OnFavoriteTeamClickListener? = null
) : BaseChildViewHolder(parentView, R.layout.item_search), KoinComponent {

    /**
     * Resolved from Koin on first use; NONE skips synchronization, so the first access should
     * happen on the thread that binds rows.
     */
    private val imageIconsLoader by lazy(LazyThreadSafetyMode.NONE) { get<ImageIconsLoader>() }

    private fun buildFavoriteState(itemView: View, team: TeamShort) {
        itemView.findViewById<CheckedTextView?>(com.dorbeno.app.R.id.favorite_check_box)?.run {
            // With a null favoriteIds the checked state is not set here, so the box keeps whatever
            // the view already shows.
            favoriteIds?.let {
                isChecked = it.contains(team.id)
            }
            // The click does not flip the box itself; it reads isChecked at click time. A checked
            // team asks the listener to remove it, and an unchecked one asks it to add it. With no
            // listener, the click does nothing.
            setOnClickListener {
                if (isChecked) {
                    onFavoriteTeamClickListener?.onDeleteFavoriteTeamClicked(team)
                } else {
                    onFavoriteTeamClickListener?.onAddFavoriteTeamClicked(team)
                }
            }
        }
    }

    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {
        // Items that are not a SearchTeamChildItem, or that have no teamFull, leave the row
        // unbound.
        val teamFull = (item as? SearchTeamChildItem)?.teamFull ?: return
        with(itemView) {
            imageIconsLoader.loadByPath(
                findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view),
                REST.buildImageUrl(teamFull.image),
                ImageType.TEAM
            )

            findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).text = teamFull.name
            findViewById<TextView>(com.dorbeno.app.R.id.country_text_view).run {
                // isEmpty covers both a null category and an empty name, and either case hides the
                // country line. For example, a team whose category name is "" shows no second
                // line.
                if (TextUtils.isEmpty(teamFull.category?.name)) {
                    setGone()
                } else {
                    setVisible()
                    text = teamFull.category?.name
                }
            }
            // The listener receives the TeamShort form, and the favorite check compares its id
            // against favoriteIds.
            buildFavoriteState(this, teamFull.toShort())
        }
    }
}
