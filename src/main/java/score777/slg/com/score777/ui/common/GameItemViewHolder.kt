/*
 * Binds a plain game row in a MultiTypeAdapter by passing the game to GameViewHolder's build with
 * no favorites or listeners.
 */
package score777.slg.com.score777.ui.common

import android.view.ViewGroup
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.ui.adapter.MultiTypeAdapter
import com.dorbeno.app.common.entity.GameItem
import score777.slg.com.score777.R

class GameItemViewHolder(parentView: ViewGroup) :
    MultiTypeAdapter.ViewHolder(parentView, R.layout.item_game) {

    override fun <ItemType : ItemMarker> onBindItem(
        item: ItemType,
        layoutParams: MultiTypeAdapter.ViewHolder.LayoutParams
    ) {
        itemView.run {
            // Item types other than GameItem fall through to the base class binding.
            when (item) {
                is GameItem -> with(GameViewHolder) { build(item.game) }
                else -> super.onBindItem(item, layoutParams)
            }
        }
    }
}
