/*
 * Sends favourites requests to a REST backend and reports their results through callbacks. Each
 * public method builds its request inside a lambda. That lambda gets an UdgApi client from
 * apiFactory for one of two base URLs, logs the request URL and returns the call to the inherited
 * execute, which also receives the caller's networkState. A second lambda passes the response on
 * to onSuccess. Each method stores the Job that execute returns in lastRequestJob, which
 * cancelRequest uses.
 */
package score777.slg.com.score777.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.web.BaseNetworkService
import com.dorbeno.android.core.web.RestApiCallExecutor
import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.app.data.rest.service.FavoritesService
import com.dorbeno.app.extension.bearer
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.UdgApi
import com.dorbeno.uds.network.api.favorite.AddFavoriteRequest
import com.dorbeno.uds.network.api.favorite.AddFavoritesRequest
import com.dorbeno.uds.network.api.favorite.DeleteFavoriteRequest
import com.dorbeno.uds.network.api.favorite.GetFavoritesRequest
import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament

import kotlinx.coroutines.Job

import score777.slg.com.score777.data.rest.REST

class FavoritesServiceImpl(
    private val apiFactory: RestApiFactory,
    apiCallExecutor: RestApiCallExecutor
) : BaseNetworkService(apiCallExecutor), FavoritesService {

    /**
     * Holds only the Job from the latest call of any method here, since each method overwrites it
     * whenever execute returns a non-null Job; a null result leaves the earlier Job in place, so
     * cancelRequest can reach just that one request.
     */
    var lastRequestJob: Job? = null

    override fun addFavorite(token: String, id: String, favoriteType: FavoriteType, networkState: MutableLiveData<NetworkState>, onSuccess: (Void?) -> Unit) {
        execute(networkState,
                {
                    val favoriteRequest = AddFavoriteRequest(id, favoriteType)
                    // Calls that add, delete or list ids go to REST.BASE_V1_API_URL and carry the
                    // token, unlike the fetch methods below.
                    val call = apiFactory.get(REST.BASE_V1_API_URL, UdgApi::class.java)
                            .addFavorite(token.bearer(), favoriteRequest)
                    // Logs the full URL of the built request; the call is then returned from the
                    // lambda so execute can run it.
                    debug(this, "requestJob: ${call.request().url().toString()}")
                    call
                }, { it: Void? ->
                    onSuccess.invoke(it)
                })?.let { lastRequestJob = it }
    }

    /**
     * Same flow as addFavorite, but all ids travel together in one AddFavoritesRequest rather than
     * one request per id.
     */
    override fun addFavorites(token: String, ids: List<String>, favoriteType: FavoriteType, networkState: MutableLiveData<NetworkState>, onSuccess: (Void?) -> Unit) {
        execute(networkState,
                {
                    val favoritesRequest = AddFavoritesRequest(ids, favoriteType)
                    val call = apiFactory.get(REST.BASE_V1_API_URL, UdgApi::class.java)
                            .addFavorites(token.bearer(), favoritesRequest)
                    debug(this, "requestJob: ${call.request().url().toString()}")
                    call
                }, { it: Void? ->
                    onSuccess.invoke(it)
                })?.let { lastRequestJob = it }
    }

    /**
     * Cancels only the Job kept in lastRequestJob; with no Job stored yet, the safe call makes
     * this a no-op.
     */
    override fun cancelRequest() {
        lastRequestJob?.cancel()
    }

    override fun deleteFavorite(token: String, id: String, favoriteType: FavoriteType, networkState: MutableLiveData<NetworkState>, onSuccess: (Void?) -> Unit) {
        execute(networkState,
                {
                    // The delete request takes a list, so the single id is wrapped in a
                    // one-element list.
                    val deleteRequest = DeleteFavoriteRequest(arrayListOf(id), favoriteType)
                    val call = apiFactory.get(REST.BASE_V1_API_URL, UdgApi::class.java)
                            .deleteFavorite(token.bearer(), deleteRequest)
                    debug(this, "requestJob: ${call.request().url().toString()}")
                    call
                }, { it: Void? ->
                    onSuccess.invoke(it)
                })?.let { lastRequestJob = it }
    }

    override fun fetchFavoriteGames(ids: List<String>, lang: String, networkState: MutableLiveData<NetworkState>, onSuccess: (SingleEvent<List<Game>>) -> Unit) {
        execute(networkState,
                {
                    // Fetch requests send no token; they carry REST.DEFAULT_DOMAIN, the ids and
                    // lang, and go to REST.BASE_API_URL instead of the versioned URL.
                    val favoritesRequest = GetFavoritesRequest(REST.DEFAULT_DOMAIN, ids, lang)
                    val call = apiFactory.get(REST.BASE_API_URL, UdgApi::class.java)
                            .getFavoriteGames(favoritesRequest)
                    debug(this, "requestJob: ${call.request().url().toString()}")
                    call
                }, {
                    // Wraps the returned list in SingleEvent before passing it to onSuccess;
                    // fetchFavoriteTeams and fetchFavoriteTournaments do the same for their own
                    // element types.
                    onSuccess.invoke(SingleEvent(it))
                })?.let { lastRequestJob = it }
    }

    override fun fetchFavoriteTeams(ids: List<String>, lang: String, networkState: MutableLiveData<NetworkState>, onSuccess: (SingleEvent<List<TeamShort>>) -> Unit) {
        execute(networkState,
                {
                    val favoritesRequest = GetFavoritesRequest(REST.DEFAULT_DOMAIN, ids, lang)
                    val call = apiFactory.get(REST.BASE_API_URL, UdgApi::class.java)
                            .getFavoriteTeams(favoritesRequest)
                    debug(this, "requestJob: ${call.request().url().toString()}")
                    call
                }, {
                    onSuccess.invoke(SingleEvent(it))
                })?.let { lastRequestJob = it }
    }

    override fun fetchFavoriteTournaments(ids: List<String>, lang: String, networkState: MutableLiveData<NetworkState>, onSuccess: (SingleEvent<List<Tournament>>) -> Unit) {
        execute(networkState,
                {
                    val favoritesRequest = GetFavoritesRequest(REST.DEFAULT_DOMAIN, ids, lang)
                    val call = apiFactory.get(REST.BASE_API_URL, UdgApi::class.java)
                            .getFavoriteTournaments(favoritesRequest)
                    debug(this, "requestJob: ${call.request().url().toString()}")
                    call
                }, {
                    onSuccess.invoke(SingleEvent(it))
                })?.let { lastRequestJob = it }
    }

    override fun getFavoriteIds(token: String, favoriteType: FavoriteType, networkState: MutableLiveData<NetworkState>, onSuccess: (SingleEvent<List<String>>) -> Unit) {
        execute(networkState,
                {
                    val api = apiFactory.get(REST.BASE_V1_API_URL, UdgApi::class.java)
                    // The type is sent as its enum constant name lower-cased with the default
                    // locale; for example, a constant named ABC would be sent as abc.
                    val call = api.getFavoriteIds(token.bearer(), favoriteType.name.toLowerCase())
                    debug(this, "requestJob: ${call.request().url().toString()}")
                    call
                }, {
                    // A null ids field becomes an empty list, so onSuccess always receives a
                    // non-null list even when the response has no ids.
                    onSuccess.invoke(SingleEvent(it.ids ?: emptyList()))
                })?.let { lastRequestJob = it }
    }
}
