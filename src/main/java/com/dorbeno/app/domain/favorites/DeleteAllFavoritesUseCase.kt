package com.dorbeno.app.domain.favorites

import com.dorbeno.app.db.favorites.FavoritesDataCache

class DeleteAllFavoritesUseCase(private val favoritesDataCache: FavoritesDataCache) {

    /**
     * Removes the favourite markers of all three kinds. The game, team and tournament rows they
     * point to stay.
     */
    operator fun invoke() {
        favoritesDataCache.deleteFavoriteGames()
        favoritesDataCache.deleteFavoriteTeams()
        favoritesDataCache.deleteFavoriteTournaments()
    }
}
