/*
 * Removes one favourite of the given type on the server, using the token. The local copy is
 * removed separately, by DeleteLocalFavoriteUseCase.
 */
package com.dorbeno.app.domain.favorites

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.FavoritesRepository
import com.dorbeno.uds.network.domain.FavoriteType

class DeleteRemoteFavoriteUseCase(private val favoritesRepository: FavoritesRepository) {

    operator fun invoke(token: String, id: String, favoriteType: FavoriteType): NetworkLiveData<Void> =
        favoritesRepository.deleteFavorite(token, id, favoriteType)
}
