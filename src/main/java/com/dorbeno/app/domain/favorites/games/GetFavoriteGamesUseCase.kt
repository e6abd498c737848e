/*
 * Fetches the games for the given ids from FavoritesRepository.getFavoriteGames.
 * FilterFavoriteGamesUseCase can then group that list by tournament.
 */
package com.dorbeno.app.domain.favorites.games

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.FavoritesRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Game

class GetFavoriteGamesUseCase(private val favoritesRepository: FavoritesRepository) {

    operator fun invoke(ids: List<String>, lang: String): NetworkLiveData<SingleEvent<List<Game>>> =
        favoritesRepository.getFavoriteGames(ids, lang)
}
