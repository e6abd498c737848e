/*
 * Fetches one game by id and language through UdgApi and hands it to the caller wrapped in a
 * SingleEvent. The request is run by the execute inherited from BaseNetworkService, which receives
 * the caller's networkState LiveData. lastRequestJob is replaced only when execute returns a job,
 * so cancelRequest cancels the most recent accepted fetch.
 */
package score777.slg.com.score777.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.web.BaseNetworkService
import com.dorbeno.android.core.web.RestApiCallExecutor
import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.app.data.rest.service.GameService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.UdgApi
import com.dorbeno.uds.network.domain.Game

import kotlinx.coroutines.Job

class GameServiceImpl(
    val apiFactory: RestApiFactory,
    apiCallExecutor: RestApiCallExecutor
) : BaseNetworkService(apiCallExecutor), GameService {

    var lastRequestJob: Job? = null

    override fun cancelRequest() {
        lastRequestJob?.cancel()
    }

    override fun fetchGameById(id: String, lang: String, networkState: MutableLiveData<NetworkState>, onSuccess: (SingleEvent<Game>) -> Unit) {
        // A rejected request (one already in progress) keeps the previous job
        execute(networkState, {
            // The API instance is taken from the factory on every fetch; this lambda only builds
            // the Call, and execute runs it.
            val matchesCall = apiFactory.get("https://api.scores.example/api/", UdgApi::class.java).getGamesById(lang, id)
            debug("requestJob: ${matchesCall.request().url().toString()}")
            return@execute matchesCall
        }, { game ->
            onSuccess(SingleEvent(game))
        })?.let { lastRequestJob = it }
    }
}
