/*
 * Turns each favorites operation of the REST service into a NetworkLiveData that bundles a result
 * LiveData, a network-state LiveData and a retry action. Every public method creates a fresh pair
 * of LiveData and starts the request at once through a private helper. It then builds the retry
 * lambda around that same helper, with the same arguments and the same two LiveData objects, so a
 * retry reports into the LiveData the caller is already observing. The network-state LiveData is
 * handed to the service; the helpers only read it for logging and post the success payload into
 * the result LiveData.
 */
package score777.slg.com.score777.data.repos

import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.FavoritesRepository
import com.dorbeno.app.data.rest.service.FavoritesService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament

/**
 * Repository to perform different actions with the "favorites" service.
 */
class FavoritesRepositoryImpl(private val restService: FavoritesService) : FavoritesRepository {

    /**
     * Both the first request and every retry use this helper. On the first call the logged state
     * is null, because the LiveData was just created with no value; on a retry it shows whatever
     * was last set.
     */
    private fun addFavorite(token: String,
                            id: String,
                            favoriteType: FavoriteType,
                            networkState: MutableLiveData<NetworkState>,
                            response: MutableLiveData<Void>) {
        debug(tag = this, message = "addFavorite: " + "state=${networkState.value}")
        restService.addFavorite(token, id, favoriteType, networkState) {
            debug(tag = this, message = "addFavorite: onSuccess")
            // The payload type is Void, so the posted value carries no data and observers can only
            // react to the emission itself.
            response.postValue(it)
        }
    }

    /**
     * Batch form of the helper above: the whole id list goes out in one service call, wired to the
     * same state and result LiveData.
     */
    private fun addFavorites(token: String,
                             ids: List<String>,
                             favoriteType: FavoriteType,
                             networkState: MutableLiveData<NetworkState>,
                             response: MutableLiveData<Void>) {
        debug(tag = this, message = "addFavorite: " + "state=${networkState.value}")
        restService.addFavorites(token, ids, favoriteType, networkState) {
            debug(tag = this, message = "addFavorite: onSuccess")
            response.postValue(it)
        }
    }

    /**
     * Each call gets its own LiveData pair, so two adds in flight never write into each other's
     * results. The retry lambda captures the same token, id and type, so a retry repeats exactly
     * this request.
     */
    override fun addFavorite(token: String, id: String, favoriteType: FavoriteType): NetworkLiveData<Void> {
        val networkState = MutableLiveData<NetworkState>()
        val response = MutableLiveData<Void>()
        // The request starts before the caller can observe anything; LiveData keeps the last
        // posted value and hands it to observers that attach later.
        addFavorite(token, id, favoriteType, networkState, response)
        return NetworkLiveData<Void>(response,
                                     networkState, retry =  {
                addFavorite(token, id, favoriteType, networkState, response)
            })
    }

    /**
     * The retry lambda holds the same ids list object, so a retry sends whatever ids that list
     * contains at that moment.
     */
    override fun addFavorites(token: String, ids: List<String>, favoriteType: FavoriteType): NetworkLiveData<Void> {
        val networkState = MutableLiveData<NetworkState>()
        val response = MutableLiveData<Void>()
        addFavorites(token, ids, favoriteType, networkState, response)
        return NetworkLiveData<Void>(response, networkState, retry =  {
            addFavorites(token, ids, favoriteType, networkState, response)
        })
    }

    private fun deleteFavorite(token: String,
                               id: String,
                               favoriteType: FavoriteType,
                               networkState: MutableLiveData<NetworkState>,
                               response: MutableLiveData<Void>) {
        debug(tag = this, message = "deleteFavorite: " + "state=${networkState.value}")
        restService.deleteFavorite(token, id, favoriteType, networkState) {
            debug(tag = this, message = "deleteFavorite: onSuccess")
            response.postValue(it)
        }
    }

    /**
     * Mirrors addFavorite: each call gets a fresh LiveData pair and a retry that reuses it, so
     * retrying a failed delete updates the same observers.
     */
    override fun deleteFavorite(token: String, id: String, favoriteType: FavoriteType): NetworkLiveData<Void> {
        val networkState = MutableLiveData<NetworkState>()
        val response = MutableLiveData<Void>()
        deleteFavorite(token, id, favoriteType, networkState, response)
        return NetworkLiveData<Void>(response,
                                     networkState, retry =  {
                deleteFavorite(token, id, favoriteType, networkState, response)
            })
    }

    /**
     * Backs the public getFavoriteIds; the service delivers the list already wrapped in
     * SingleEvent, and it is posted unchanged.
     */
    private fun fetchFavoriteIds(token: String,
                                 favoriteType: FavoriteType,
                                 networkState: MutableLiveData<NetworkState>,
                                 response: MutableLiveData<SingleEvent<List<String>>>) {
        debug(tag = this, message = "fetchFavoriteIds: " + "state=${networkState.value}")
        restService.getFavoriteIds(token, favoriteType, networkState) {
            debug(tag = this, message = "fetchFavoriteIds: onSuccess")
            response.postValue(it)
        }
    }

    /**
     * Unlike the add and delete calls, this returns a result of type SingleEvent around the id
     * list instead of Void.
     */
    override fun getFavoriteIds(token: String,
                                favoriteType: FavoriteType): NetworkLiveData<SingleEvent<List<String>>> {
        val networkState = MutableLiveData<NetworkState>()
        val response = MutableLiveData<SingleEvent<List<String>>>()
        fetchFavoriteIds(token, favoriteType, networkState, response)
        return NetworkLiveData<SingleEvent<List<String>>>(response, networkState, retry =  {
            fetchFavoriteIds(token, favoriteType, networkState, response)
        })
    }

    /**
     * Teams, games and tournaments are fetched by an id list and a lang value. They take no token,
     * unlike the id query and the add and delete calls.
     */
    private fun fetchTeamsData(ids: List<String>,
                               lang: String,
                               networkState: MutableLiveData<NetworkState>,
                               response: MutableLiveData<SingleEvent<List<TeamShort>>>) {
        debug(tag = this, message = "fetchTeamsData: " + "state=${networkState.value}")
        restService.fetchFavoriteTeams(ids, lang, networkState) {
            debug(tag = this, message = "fetchTeamsData: onSuccess")
            response.postValue(it)
        }
    }

    /**
     * An empty ids list is passed to the service as is; this repository does no filtering or
     * checking of ids or lang.
     */
    override fun getFavoriteTeams(ids: List<String>,
                                  lang: String): NetworkLiveData<SingleEvent<List<TeamShort>>> {
        val networkState = MutableLiveData<NetworkState>()
        val response = MutableLiveData<SingleEvent<List<TeamShort>>>()
        fetchTeamsData(ids, lang, networkState, response)
        return NetworkLiveData<SingleEvent<List<TeamShort>>>(response, networkState, retry =  {
            fetchTeamsData(ids, lang, networkState, response)
        })
    }

    private fun fetchGamesData(ids: List<String>,
                               lang: String,
                               networkState: MutableLiveData<NetworkState>,
                               response: MutableLiveData<SingleEvent<List<Game>>>) {
        debug(tag = this, message = "fetchGamesData: " + "state=${networkState.value}")
        restService.fetchFavoriteGames(ids, lang, networkState) {
            debug(tag = this, message = "fetchGamesData: onSuccess")
            response.postValue(it)
        }
    }

    /**
     * Same wiring as getFavoriteTeams; only the service method and the payload type differ.
     */
    override fun getFavoriteGames(ids: List<String>,
                                  lang: String): NetworkLiveData<SingleEvent<List<Game>>> {
        val networkState = MutableLiveData<NetworkState>()
        val response = MutableLiveData<SingleEvent<List<Game>>>()
        fetchGamesData(ids, lang, networkState, response)
        return NetworkLiveData<SingleEvent<List<Game>>>(response,
                                                        networkState, retry =  {
                fetchGamesData(ids, lang, networkState, response)
            })
    }

    private fun fetchTournamentsData(ids: List<String>,
                               lang: String,
                               networkState: MutableLiveData<NetworkState>,
                               response: MutableLiveData<SingleEvent<List<Tournament>>>) {
        debug(tag = this, message = "fetchTournamentsData: " + "state=${networkState.value}")
        restService.fetchFavoriteTournaments(ids, lang, networkState) {
            debug(tag = this, message = "fetchTournamentsData: onSuccess")
            response.postValue(it)
        }
    }

    /**
     * The last of the read calls is built the same way: each call creates its own state, result
     * and retry, so nothing is cached between calls.
     */
    override fun getFavoriteTournaments(ids: List<String>,
                                  lang: String): NetworkLiveData<SingleEvent<List<Tournament>>> {
        val networkState = MutableLiveData<NetworkState>()
        val response = MutableLiveData<SingleEvent<List<Tournament>>>()
        fetchTournamentsData(ids, lang, networkState, response)
        return NetworkLiveData<SingleEvent<List<Tournament>>>(response,
                                                        networkState, retry =  {
                fetchTournamentsData(ids, lang, networkState, response)
            })
    }
}
