/*
 * Splits favorites reads into two kinds. getFavoriteIds yields id strings for one FavoriteType,
 * and the fetch calls take id lists and yield Tournament, TeamShort or Game lists. Writes are
 * addFavorite, its batch form addFavorites and deleteFavorite; their callbacks carry Void?, so
 * they only signal completion.
 */
package com.dorbeno.app.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament

/**
 * The add, delete and id calls take the auth token, the fetch calls the language; every call
 * takes a caller-owned MutableLiveData<NetworkState> the implementation can post to. Results
 * come only through callback.
 */
interface FavoritesService {

    /**
     * Takes no identifier, so it cannot single out one of the calls below.
     */
    fun cancelRequest()

    fun fetchFavoriteTournaments(
        tournamentIds: List<String>,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<List<Tournament>>) -> Unit
    )

    fun fetchFavoriteTeams(
        teamIds: List<String>,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<List<TeamShort>>) -> Unit
    )

    fun fetchFavoriteGames(
        gamesIds: List<String>,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<List<Game>>) -> Unit
    )

    fun getFavoriteIds(
        token: String,
        type: FavoriteType,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<List<String>>) -> Unit
    )

    /**
     * Batch form of addFavorite; every id in ids is added under the same single type.
     */
    fun addFavorites(
        token: String,
        ids: List<String>,
        type: FavoriteType,
        networkState: MutableLiveData<NetworkState>,
        callback: (Void?) -> Unit
    )

    fun addFavorite(
        token: String,
        id: String,
        type: FavoriteType,
        networkState: MutableLiveData<NetworkState>,
        callback: (Void?) -> Unit
    )

    fun deleteFavorite(
        token: String,
        id: String,
        type: FavoriteType,
        networkState: MutableLiveData<NetworkState>,
        callback: (Void?) -> Unit
    )

}
