/*
 * Fetches a team's details and its standings from the match-data REST API. Each fetch hands a
 * request-building lambda to the inherited execute, which reports progress through the caller's
 * NetworkState LiveData. Each successful response is wrapped in a SingleEvent before it reaches
 * the caller's callback. Both fetches store any job execute returns in one shared field, so
 * cancelRequest reaches only the latest stored job.
 */
package score777.slg.com.score777.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.web.BaseNetworkService
import com.dorbeno.android.core.web.RestApiCallExecutor
import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.app.data.rest.service.TeamService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.UdgApi
import com.dorbeno.uds.network.api.GetTeamStandingsResponse
import com.dorbeno.uds.network.domain.TeamFull

import kotlinx.coroutines.Job

import score777.slg.com.score777.data.rest.REST

class TeamServiceImpl(
        private val apiFactory: RestApiFactory,
        apiCallExecutor: RestApiCallExecutor
) : BaseNetworkService(
        apiCallExecutor
), TeamService {

    /**
     * Holds the job of the latest fetch for which execute returned one; a null result leaves the
     * previous job in place.
     */
    private var lastRequestJob: Job? = null

    override fun cancelRequest() {
        // Does nothing until a fetch has stored a job, and jobs already replaced in the field can
        // no longer be cancelled here.
        lastRequestJob?.cancel()
    }

    override fun fetchTeamById(
            id: String,
            lang: String,
            limit: Int,
            networkState: MutableLiveData<NetworkState>,
            onSuccess: (SingleEvent<TeamFull>) -> Unit
    ) {
        // The requestApi lambda builds a UdgApi client for the fixed base URL and makes the call
        // with lang, id, REST.DEFAULT_DOMAIN and limit. It logs the request URL and then hands the
        // call back to execute.
        execute(networkState,
                requestApi = {
                    val api = apiFactory.get(
                            baseUrl = "https://api.matchdata.example/api/",
                            clazz = UdgApi::class.java
                    )
                    val requestCall =
                            api.getTeamById(lang, id, REST.DEFAULT_DOMAIN, limit)
                    debug(this, "requestJob: ${requestCall.request().url()}")
                    return@execute requestCall
                },
                onSuccess = { onSuccess(SingleEvent(it)) })?.let { lastRequestJob = it }
    }

    /**
     * Its job also replaces lastRequestJob, so one cancelRequest stops whichever of the two
     * fetches stored its job last.
     */
    override fun fetchTeamStandings(
            id: String,
            lang: String,
            networkState: MutableLiveData<NetworkState>,
            onSuccess: (SingleEvent<GetTeamStandingsResponse>) -> Unit
    ) {
        // Uses the same base URL and domain as fetchTeamById, but passes no limit.
        execute(networkState,
                requestApi = {
                    val api = apiFactory.get(
                            baseUrl = "https://api.matchdata.example/api/",
                            clazz = UdgApi::class.java
                    )
                    val requestCall =
                            api.getTeamStanding(lang, id, REST.DEFAULT_DOMAIN)
                    debug(this, "requestJob: ${requestCall.request().url()}")
                    return@execute requestCall
                },
                onSuccess = { onSuccess(SingleEvent(it)) })?.let { lastRequestJob = it }
    }
}
