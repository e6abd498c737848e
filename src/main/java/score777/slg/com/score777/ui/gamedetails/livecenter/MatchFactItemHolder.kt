/*
 * Binds a match fact item in a multi-type list by putting its fact text into the row's text view,
 * and passes items of any other type on to the base holder's binding.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.view.ViewGroup
import android.widget.TextView
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.ui.adapter.MultiTypeAdapter
import com.dorbeno.app.common.entity.gamedetails.MatchFactItem
import org.koin.core.KoinComponent
import score777.slg.com.score777.R

class MatchFactItemHolder(parentView: ViewGroup)
    : MultiTypeAdapter.ViewHolder(parentView, R.layout.item_game_details_match_facts), KoinComponent {

    override fun <ItemType : ItemMarker> onBindItem(item: ItemType, layoutParams: LayoutParams) {

        if (item is MatchFactItem) {
            // The text view is looked up on each bind and not cached, so every bind costs one view
            // search.
            val factTextView: TextView = itemView.findViewById(R.id.fact_text_view)
            factTextView.text = item.fact
        } else {
            super.onBindItem(item, layoutParams)
        }
    }
}
