/*
 * Fetches a game by id through GameService and returns its request state and response as a
 * NetworkLiveData, seeding the response with the last fetched game when its id matches the
 * request. The single cached field is replaced by every successful response for any id, so a later
 * call for that same id shows it before the network answers. Retry reruns the same fetch into the
 * same LiveData pair.
 */
package score777.slg.com.score777.data.repos

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.GameRepository
import com.dorbeno.app.data.rest.service.GameService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Game

class GameRepositoryImpl(
    private val restService: GameService
) : GameRepository {
    /**
     * Shared across all calls and holds only the latest successful response, whatever id it was
     * for.
     */
    private var cachedGameInMemory: SingleEvent<Game>? = null

    private fun cachedGameOrNull(
        cachedGame: SingleEvent<Game>?,
        newGameId: String
    ): SingleEvent<Game>? {
        // Yields null when nothing is cached, the content is null or the ids differ; e.g. cached
        // id "5" and request "7" leaves the new LiveData holding null.
        return cachedGame
            ?.takeIf { it.peekContent() != null }
            ?.takeIf { it.peekContent().id == newGameId }
    }

    override fun getGameById(id: String, lang: String): NetworkLiveData<SingleEvent<Game>> {
        val networkState = MutableLiveData<NetworkState>()
        val gameLiveData = MutableLiveData<SingleEvent<Game>>()

        // Show the cached game right away if it is the one requested
        gameLiveData.value = cachedGameOrNull(cachedGameInMemory, id)

        // Captures the same networkState and gameLiveData, so retry feeds the same LiveData the
        // caller already observes.
        fun fetchGameData() {
            debug(this, "fetchGameData: state=${networkState.value}")
            // The service updates networkState itself; the callback refreshes the cache before
            // posting, and postValue lets it run off the main thread.
            restService.fetchGameById(
                id,
                lang,
                networkState = networkState,
                callback = { gameResponse ->
                    debug(this, "fetchGameData: onSuccess")
                    cachedGameInMemory = gameResponse
                    gameLiveData.postValue(gameResponse)
                })
        }

        fetchGameData()

        return NetworkLiveData(
            response = gameLiveData,
            state = networkState,
            retry = { fetchGameData() }
        )
    }
}
