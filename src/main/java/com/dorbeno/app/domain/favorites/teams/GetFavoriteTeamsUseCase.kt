/*
 * Fetches the short team records for the given ids from FavoritesRepository.getFavoriteTeams.
 * FilterFavoriteTeamsUseCase can turn that list into TeamItem rows.
 */
package com.dorbeno.app.domain.favorites.teams

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.FavoritesRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.TeamShort

class GetFavoriteTeamsUseCase(private val favoritesRepository: FavoritesRepository) {

    operator fun invoke(ids: List<String>, lang: String): NetworkLiveData<SingleEvent<List<TeamShort>>> =
        favoritesRepository.getFavoriteTeams(ids, lang)
}
