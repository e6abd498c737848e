/*
 * Removes one favourite from the local FavoritesDataCache, choosing the cache's delete method by
 * FavoriteType.
 */
package com.dorbeno.app.domain.favorites

import com.dorbeno.app.db.favorites.FavoritesDataCache
import com.dorbeno.uds.network.domain.FavoriteType

class DeleteLocalFavoriteUseCase(private val favoritesDataCache: FavoritesDataCache) {

    /**
     * This when is an expression, so it must cover every FavoriteType, and a new type needs a
     * branch here before this compiles.
     */
    operator fun invoke(id: String, favoriteType: FavoriteType) =
        when (favoriteType) {
            FavoriteType.GAME -> favoritesDataCache.deleteFavoriteGame(id)
            FavoriteType.TEAM -> favoritesDataCache.deleteFavoriteTeam(id)
            FavoriteType.TOURNAMENT -> favoritesDataCache.deleteFavoriteTournament(id)
        }
}
