/*
 * Binds one tournament row in an expandable list, showing its icon and name. The icon loader is
 * fetched through Koin, lazily, the first time a row binds.
 */
package score777.slg.com.score777.ui.teamdetails

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.TournamentItem
import com.dorbeno.app.utils.ImageIconsLoader
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon

class TournamentChildItemViewHolder(
    parentView: ViewGroup
) : BaseChildViewHolder(parentView, R.layout.item_tournament), KoinComponent {

    private val imageIconsLoader by inject<ImageIconsLoader>()

    override fun onBindItem(
        childPosition: Int,
        item: ExpandableChildMarker?,
        root: ExpandableGroup<*>
    ) {
        val view = itemView
        // A marker that is not a TournamentItem, or one with no tournament, skips the bind, so a
        // recycled row keeps its old icon and name.
        val tournamentItem = item as? TournamentItem
        tournamentItem?.tournament?.let { tournament ->
            view.findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).showIcon(
                imageIconsLoader,
                tournament.category?.image,
                tournament.games?.firstOrNull()?.esport
            )
            view.findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).text = tournament.name
        }
    }
}
