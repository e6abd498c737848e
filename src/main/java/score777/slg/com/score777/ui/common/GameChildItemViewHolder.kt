/*
 * Binds a game row inside an expandable list, showing it only when the child is a GameChildItem
 * and delegating the row contents to GameViewHolder's build with the shared favorite id set and
 * the optional favorite and clock listeners.
 */
package score777.slg.com.score777.ui.common

import android.view.ViewGroup
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.GameChildItem
import java.util.HashSet
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.allgames.OnClockTickListener
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener

class GameChildItemViewHolder(
    parentView: ViewGroup,
    private val favoriteGamesIds: HashSet<String>,
    private val onFavoriteGameClickListener: OnFavoriteGameClickListener? = null,
    private val onClockTickListener: OnClockTickListener? = null
) : BaseChildViewHolder(parentView, R.layout.item_game) {

    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {
        itemView.run {
            val gameItem = item as? GameChildItem
            // Rows holding any other child type are hidden rather than left showing data from a
            // recycled binding.
            setVisibleOrGone(gameItem != null)

            if (gameItem != null) {
                with(GameViewHolder) { build(
                    gameItem.game,
                    favoriteGamesIds,
                    onFavoriteGameClickListener,
                    onClockTickListener
                ) }
            }
            // Set even when null, so a recycled row never keeps the previous item in its tag.
            tag = gameItem
        }
    }
}
