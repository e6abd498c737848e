/*
 * Stores favourite teams in the local FavoritesDataCache, either one at a time or as a whole list
 * through the cache's own batch method.
 */
package com.dorbeno.app.domain.favorites.teams

import com.dorbeno.app.db.favorites.FavoritesDataCache
import com.dorbeno.uds.network.domain.TeamShort

class AddLocalFavoriteTeamUseCase(private val favoritesDataCache: FavoritesDataCache) {

    operator fun invoke(team: TeamShort) {
        favoritesDataCache.addFavoriteTeam(team)
    }

    operator fun invoke(teams: List<TeamShort>) {
        favoritesDataCache.addFavoriteTeams(teams)
    }
}
