/*
 * Binds one league row inside an expandable list: when the adapter passes a LeagueChildItem, it
 * loads the league's icon through the injected ImageIconsLoader and writes its title into the row.
 */
package score777.slg.com.score777.ui.leagues

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.leagues.LeagueChildItem
import com.dorbeno.app.utils.ImageIconsLoader
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon

class LeaguesChildItemViewHolder(parentView: ViewGroup) : BaseChildViewHolder(parentView, R.layout.item_league), KoinComponent {
    private val imageIconsLoader: ImageIconsLoader by inject()

    /**
     * Any item that is not a LeagueChildItem, null included, leaves the row's views exactly as
     * they were, because takeIf yields null and the apply block is skipped.
     */
    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {
        itemView
                .takeIf { item is LeagueChildItem }
                ?.apply {
                    // After the cast on this line, `item` is smart-cast to LeagueChildItem, so the
                    // title line below can read `item.title` without casting again.
                    findViewById<ImageView>(R.id.icon_image_view).showIcon(imageIconsLoader, (item as LeagueChildItem).image, item.eSport)
                    findViewById<TextView>(R.id.name_text_view).text = item.title
                }
    }
}
