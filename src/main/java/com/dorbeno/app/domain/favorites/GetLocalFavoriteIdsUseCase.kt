/*
 * Reads the ids of one type of locally stored favourite from FavoritesDataCache as LiveData.
 * GetRemoteFavoriteIdsUseCase is the server-side counterpart.
 */
package com.dorbeno.app.domain.favorites

import androidx.lifecycle.LiveData
import com.dorbeno.app.db.favorites.FavoritesDataCache
import com.dorbeno.uds.network.domain.FavoriteType

class GetLocalFavoriteIdsUseCase(private val favoritesDataCache: FavoritesDataCache) {

    /**
     * This when is exhaustive, so each FavoriteType must map to its own cache query.
     */
    operator fun invoke(favoriteType: FavoriteType): LiveData<List<String>> =
        when (favoriteType) {
            FavoriteType.GAME -> favoritesDataCache.getFavoriteGameIds()
            FavoriteType.TEAM -> favoritesDataCache.getFavoriteTeamIds()
            FavoriteType.TOURNAMENT -> favoritesDataCache.getFavoriteTournamentIds()
        }
}
