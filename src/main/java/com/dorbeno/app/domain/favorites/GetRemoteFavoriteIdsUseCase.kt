/*
 * Fetches the favourite ids of one type from the server for the given token. The resulting id list
 * has the form that GetFavoriteGamesUseCase and GetFavoriteTeamsUseCase take.
 */
package com.dorbeno.app.domain.favorites

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.FavoritesRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.FavoriteType

class GetRemoteFavoriteIdsUseCase(private val favoritesRepository: FavoritesRepository) {

    operator fun invoke(token: String, favoriteType: FavoriteType): NetworkLiveData<SingleEvent<List<String>>> =
        favoritesRepository.getFavoriteIds(token, favoriteType)
}
