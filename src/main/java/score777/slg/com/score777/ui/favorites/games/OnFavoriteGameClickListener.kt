/*
 * Callbacks for adding or removing a favorite game; GamesFragment implements both.
 */
package score777.slg.com.score777.ui.favorites.games

import com.dorbeno.app.common.entity.ShortGameData
import org.jetbrains.annotations.NotNull

interface OnFavoriteGameClickListener {

    fun onAddFavoriteGameClicked(@NotNull game: ShortGameData)

    fun onDeleteFavoriteGameClicked(@NotNull game: ShortGameData)
}
