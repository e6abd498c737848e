/*
 * Adds favourites on the server through FavoritesRepository, with one overload for a single id and
 * one for a list. Both return the request's NetworkLiveData for the caller to observe.
 */
package com.dorbeno.app.domain.favorites

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.FavoritesRepository
import com.dorbeno.uds.network.domain.FavoriteType

class AddRemoteFavoriteUseCase(private val favoritesRepository: FavoritesRepository) {

    operator fun invoke(token: String, id: String, favoriteType: FavoriteType): NetworkLiveData<Void> =
        favoritesRepository.addFavorite(token, id, favoriteType)

    /**
     * Lists go to addFavorites in one request rather than one request per id.
     */
    operator fun invoke(token: String, ids: List<String>, favoriteType: FavoriteType): NetworkLiveData<Void> =
        favoritesRepository.addFavorites(token, ids, favoriteType)
}
