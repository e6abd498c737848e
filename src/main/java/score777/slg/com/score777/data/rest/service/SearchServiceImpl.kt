/*
 * Sends a text query with a language to UdgApi and passes each response to onSuccess wrapped in a
 * SingleEvent. It uses the execute inherited from BaseNetworkService together with the caller's
 * networkState.
 */
package score777.slg.com.score777.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.web.BaseNetworkService
import com.dorbeno.android.core.web.RestApiCallExecutor
import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.app.data.rest.service.SearchService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.UdgApi
import com.dorbeno.uds.network.api.SearchResponse

import kotlinx.coroutines.Job

class SearchServiceImpl(
    val apiFactory: RestApiFactory,
    apiCallExecutor: RestApiCallExecutor
) : BaseNetworkService(apiCallExecutor), SearchService {

    var lastRequestJob: Job? = null

    override fun cancelRequest() {
        lastRequestJob?.cancel()
    }

    override fun search(query: String, lang: String, networkState: MutableLiveData<NetworkState>, onSuccess: (SingleEvent<SearchResponse>) -> Unit) {
        // lastRequestJob is replaced only when execute returns a job, so cancelRequest targets the
        // latest accepted search rather than any that were refused.
        execute(networkState, {
            val searchCall = apiFactory.get("https://api.scores.example/api/", UdgApi::class.java).search(query, lang)
            debug("requestJob: ${searchCall.request().url().toString()}")
            return@execute searchCall
        }, { response ->
            onSuccess(SingleEvent(response))
        })?.let { lastRequestJob = it }
    }

}
