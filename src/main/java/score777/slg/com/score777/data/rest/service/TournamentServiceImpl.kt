/*
 * Implements the tournament network service by sending one API request per fetch method. Each
 * fetch builds a UdgApi client from apiFactory with the same base URL, creates a single call, logs
 * its URL and hands the call to the inherited execute together with networkState and a success
 * callback. Every fetch except fetchLiveTournaments wraps the response in SingleEvent before
 * passing it to the caller. A non-null Job returned by execute is stored in the shared
 * lastRequestJob, so cancelRequest reaches only the most recently started request.
 */
package score777.slg.com.score777.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.web.BaseNetworkService
import com.dorbeno.android.core.web.RestApiCallExecutor
import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.data.rest.service.TournamentService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.UdgApi
import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.api.GetTournamentStandingResponse
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse
import com.dorbeno.uds.network.domain.Tournament

import score777.slg.com.score777.data.rest.REST

import kotlinx.coroutines.Job

class TournamentServiceImpl(
    val apiFactory: RestApiFactory,
    apiCallExecutor: RestApiCallExecutor
) : BaseNetworkService(apiCallExecutor), TournamentService {

    /**
     * Holds one Job for all fetch methods, so each new non-null Job replaces the previous one. If
     * execute returns null, the earlier Job stays here.
     */
    var lastRequestJob: Job? = null

    /**
     * Cancels only the Job stored last and does nothing when no request has produced a Job yet.
     * Requests whose Jobs were replaced are not reached.
     */
    override fun cancelRequest() {
        lastRequestJob?.cancel()
    }

    override fun fetchLeagues(
        sport: String,
        lang: String,
        domain: String,
        networkState: MutableLiveData<NetworkState>,
        onSuccess: (SingleEvent<GetLeaguesResponse>) -> Unit
    ) {
        // The lambda runs inside execute and must return the call. The ?.let step records the
        // returned Job only when execute gives one back.
        execute(
            networkState,
            {
                // This is the one fetch that takes the domain from the caller. The live and by-day
                // fetches pass REST.DEFAULT_DOMAIN instead.
                val requestCall = apiFactory.get("https://api.scores.example/api/", UdgApi::class.java).getLeagues(sport, lang, domain)
                // Logs the full URL built for the call, with its query values, before the call is
                // returned to execute.
                debug(this, "requestJob: ${requestCall.request().url().toString()}")
                requestCall
            },
            onSuccess = {
                onSuccess(SingleEvent(it))
            }
        )?.let { lastRequestJob = it }
    }

    /**
     * Unlike the other fetches, this one passes the raw response to onSuccess without wrapping it
     * in SingleEvent.
     */
    override fun fetchLiveTournaments(
        sport: SportType,
        lang: String,
        from: Long,
        to: Long,
        networkState: MutableLiveData<NetworkState>,
        onSuccess: (GetLiveTournamentsResponse) -> Unit
    ) {
        execute(
            networkState = networkState,
            requestApi = {
                val requestCall = apiFactory.get("https://api.scores.example/api/", UdgApi::class.java).getLiveTournaments(sport.code, lang, REST.DEFAULT_DOMAIN, from, to)
                debug(this, "requestJob: ${requestCall.request().url().toString()}")
                requestCall
            },
            onSuccess = { onSuccess(it) }
        )?.let { lastRequestJob = it }
    }

    override fun fetchTournamentGamesById(
        tournamentId: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        onSuccess: (SingleEvent<Tournament>) -> Unit
    ) {
        execute(
            networkState,
            {
                // The language comes before the tournament id here, which is the reverse of the
                // order in this method's own parameters.
                val requestCall =  apiFactory.get("https://api.scores.example/api/", UdgApi::class.java).getTournamentMatches(lang, tournamentId)
                debug(this, "requestJob: ${requestCall.request().url().toString()}")
                requestCall
            },
            onSuccess = {
                onSuccess(SingleEvent(it))
            }
        )?.let { lastRequestJob = it }
    }

    override fun fetchTournamentOverviewById(
        id: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        onSuccess: (SingleEvent<GetTournamentOverviewResponse>) -> Unit
    ) {
        execute(
            networkState,
            {
                val requestCall = apiFactory.get("https://api.scores.example/api/", UdgApi::class.java).getTournamentOverview(lang, id)
                debug(this, "requestJob: ${requestCall.request().url().toString()}")
                requestCall
            },
            onSuccess = {
                onSuccess(SingleEvent(it))
            }
        )?.let { lastRequestJob = it }
    }

    /**
     * The request needs both a tournament id and a season id.
     */
    override fun fetchTournamentStandingsById(
        tournamentId: String,
        seasonId: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        onSuccess: (SingleEvent<GetTournamentStandingResponse>) -> Unit
    ) {
        execute(
            networkState,
            {
                // The arguments go in the order tournament, season, language, which differs from
                // the lang-first order used by the overview, matches and teams calls.
                val requestCall =  apiFactory.get("https://api.scores.example/api/", UdgApi::class.java).getTournamentStandings(tournamentId, seasonId, lang)
                debug(this, "requestJob: ${requestCall.request().url().toString()}")
                requestCall
            },
            onSuccess = {
                onSuccess(SingleEvent(it))
            }
        )?.let { lastRequestJob = it }
    }

    override fun fetchTournamentTeamsById(
        tournamentId: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        onSuccess: (SingleEvent<GetTournamentTeamsResponse>) -> Unit
    ) {
        execute(
            networkState,
            {
                // Like the matches and overview calls, the language goes first and the tournament
                // id second.
                val requestCall =  apiFactory.get("https://api.scores.example/api/", UdgApi::class.java).getTournamentTeams(lang, tournamentId)
                debug(this, "requestJob: ${requestCall.request().url().toString()}")
                requestCall
            },
            onSuccess = {
                onSuccess(SingleEvent(it))
            }
        )?.let { lastRequestJob = it }
    }

    /**
     * This fetch builds the same query as fetchLiveTournaments, using sport.code,
     * REST.DEFAULT_DOMAIN, from and to. The only differences are the endpoint and the list of
     * Tournament delivered in a SingleEvent.
     */
    override fun fetchTournamentsByDay(
        sport: SportType,
        lang: String,
        from: Long,
        to: Long,
        networkState: MutableLiveData<NetworkState>,
        onSuccess: (SingleEvent<List<Tournament>>) -> Unit
    ) {
        execute(
            networkState,
            {
                val requestCall =  apiFactory.get("https://api.scores.example/api/", UdgApi::class.java)
                    .getTournamentsByDay(sport.code, lang, REST.DEFAULT_DOMAIN, from, to)
                debug(this, "requestJob: ${requestCall.request().url().toString()}")
                requestCall
            },
            onSuccess = {
                onSuccess(SingleEvent(it))
            }
        )?.let { lastRequestJob = it }
    }
}
