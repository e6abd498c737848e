/*
 * Saves one game or a list of games into the local favorites cache.
 */
package com.dorbeno.app.domain.favorites.games

import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.db.favorites.FavoritesDataCache

class AddLocalFavoriteGameUseCase(private val favoritesDataCache: FavoritesDataCache) {

    /**
     * invoke lacks the operator modifier, so callers must write .invoke(game).
     */
    fun invoke(game: ShortGameData) {
        favoritesDataCache.addFavoriteGame(game)
    }

    /**
     * This overload sends the whole list in a single addFavoriteGames call.
     */
    fun invoke(games: List<ShortGameData>) {
        favoritesDataCache.addFavoriteGames(games)
    }
}
