/*
 * Adds tournaments to the local favorites kept by FavoritesDataCache. Each invoke overload hands
 * its input, an overview response, one Tournament or a list, straight to the cache.
 */
package com.dorbeno.app.domain.favorites.tournament

import com.dorbeno.app.db.favorites.FavoritesDataCache
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.domain.Tournament

class AddLocalFavoriteTournamentUseCase(private val favoritesDataCache: FavoritesDataCache) {

    operator fun invoke(tournamentOverviewResponse: GetTournamentOverviewResponse) {
        favoritesDataCache.addFavoriteTournament(tournamentOverviewResponse)
    }

    operator fun invoke(tournament: Tournament) {
        favoritesDataCache.addFavoriteTournament(tournament)
    }

    /**
     * The whole list goes to the cache in one call.
     */
    operator fun invoke(tournaments: List<Tournament>) {
        favoritesDataCache.addFavoriteTournaments(tournaments)
    }
}
