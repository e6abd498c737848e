/*
 * Declares the server-side favourites calls. The calls that take a token add, delete or list
 * favourite ids of one FavoriteType. The calls that take ids and a lang fetch the games, teams or
 * tournaments those ids name. Writes return NetworkLiveData<Void>, so callers observe only how the
 * request ends, not a body.
 */
package com.dorbeno.app.data.repos

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament

interface FavoritesRepository {

    fun addFavorite(token: String, id: String, favoriteType: FavoriteType): NetworkLiveData<Void>

    /**
     * The list form of addFavorite, sent as a single call.
     */
    fun addFavorites(token: String, ids: List<String>, favoriteType: FavoriteType): NetworkLiveData<Void>

    fun deleteFavorite(token: String, id: String, favoriteType: FavoriteType): NetworkLiveData<Void>

    fun getFavoriteIds(token: String, favoriteType: FavoriteType): NetworkLiveData<SingleEvent<List<String>>>

    fun getFavoriteTeams(ids: List<String>, lang: String): NetworkLiveData<SingleEvent<List<TeamShort>>>

    fun getFavoriteGames(ids: List<String>, lang: String): NetworkLiveData<SingleEvent<List<Game>>>

    fun getFavoriteTournaments(ids: List<String>, lang: String): NetworkLiveData<SingleEvent<List<Tournament>>>

}
