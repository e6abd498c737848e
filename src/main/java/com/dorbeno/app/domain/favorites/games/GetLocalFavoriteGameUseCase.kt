/*
 * Reads one favorite game with its teams from the local cache.
 */
package com.dorbeno.app.domain.favorites.games

import androidx.lifecycle.LiveData
import com.dorbeno.app.db.favorites.FavoriteGameWithTeams
import com.dorbeno.app.db.favorites.FavoritesDataCache

class GetLocalFavoriteGameUseCase(private val favoritesDataCache: FavoritesDataCache) {

    /**
     * Not an operator, so call .invoke(id); the returned LiveData comes from the cache.
     */
    fun invoke(id: String): LiveData<FavoriteGameWithTeams> = favoritesDataCache.getFavoriteGameWithTeams(id)
}
