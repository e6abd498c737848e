/*
 * Wraps each TournamentService request in a NetworkLiveData for tournament and league screens.
 * Every getter follows one pattern: it creates a new response LiveData and a new NetworkState
 * LiveData, defines a local fetch that passes both to the service, calls that fetch once, and
 * returns the pair with the fetch as retry. Nothing is cached or shared between calls, so each
 * getter call is a fresh network request. Every getter except getLiveTournaments wraps its result
 * in SingleEvent.
 */
package score777.slg.com.score777.data.repos

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.app.data.rest.service.TournamentService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.api.GetTournamentStandingResponse
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse
import com.dorbeno.uds.network.domain.Tournament

/**
 * Holds only the service; every LiveData is created per call, so separate calls never see each
 * other's results.
 */
class TournamentRepositoryImpl(
    private val restService: TournamentService
) : TournamentRepository {

    /**
     * sport, lang and domain go to the service unchanged; the response's top and others may each
     * be null, so observers must handle both.
     */
    override fun getLeagues(sport: String, lang: String, domain: String): NetworkLiveData<SingleEvent<GetLeaguesResponse>> {
        val networkState = MutableLiveData<NetworkState>()
        val leaguesLiveData = MutableLiveData<SingleEvent<GetLeaguesResponse>>()

        // Local, so that retry reuses the same arguments and holders. The debug line logs the
        // state before the request: null on the first call, and whatever the previous attempt left
        // on a retry.
        fun fetchLeaguesData() {
            debug(this, "fetchLeaguesData: state=${networkState.value}")
            restService.fetchLeagues(
                sport,
                lang,
                domain,
                networkState = networkState,
                callback = { response ->
                    debug(this, "fetchLeaguesData: onSuccess")
                    leaguesLiveData.postValue(response)
                })
        }

        // Started before the holders are returned; a result posted before anyone observes is kept
        // as the LiveData's latest value and delivered on observe.
        fetchLeaguesData()

        return NetworkLiveData(
            response = leaguesLiveData,
            state = networkState,
            retry = { fetchLeaguesData() }
        )
    }

    /**
     * Needs both a tournament id and a season id; stages in the result may be null, which
     * observers must treat like having no standings.
     */
    override fun getTournamentStandings(tournamentId: String, seasonId: String, lang: String): NetworkLiveData<SingleEvent<GetTournamentStandingResponse>> {
        val networkState = MutableLiveData<NetworkState>()
        val tournamentStandingsLiveData = MutableLiveData<SingleEvent<GetTournamentStandingResponse>>()

        fun fetchTournamentStandingsData() {
            debug(this, "fetchTournamentStandingsData: state=${networkState.value}")
            // postValue lets the callback run off the main thread; if two retries succeed before
            // the main thread runs, observers see only the later result.
            restService.fetchTournamentStandingsById(
                tournamentId,
                seasonId,
                lang,
                networkState = networkState,
                callback = { response ->
                    debug(this, "fetchTournamentStandingsData: onSuccess")
                    tournamentStandingsLiveData.postValue(response)
                })
        }

        fetchTournamentStandingsData()

        return NetworkLiveData(
            response = tournamentStandingsLiveData,
            state = networkState,
            retry = { fetchTournamentStandingsData() }
        )
    }

    /**
     * Same pattern, posting the tournament's teams as TeamShort entries whose fields may all be
     * null.
     */
    override fun getTournamentTeamsById(id: String, lang: String): NetworkLiveData<SingleEvent<GetTournamentTeamsResponse>> {
        val networkState = MutableLiveData<NetworkState>()
        val tournamentTeamsLiveData = MutableLiveData<SingleEvent<GetTournamentTeamsResponse>>()

        fun fetchTournamentTeamsData() {
            debug(this, "fetchTournamentTeamsData: state=${networkState.value}")
            restService.fetchTournamentTeamsById(
                id,
                lang,
                networkState = networkState,
                callback = { response ->
                    debug(this, "fetchTournamentTeamsData: onSuccess")
                    tournamentTeamsLiveData.postValue(response)
                })
        }

        fetchTournamentTeamsData()

        return NetworkLiveData(
            response = tournamentTeamsLiveData,
            state = networkState,
            retry = { fetchTournamentTeamsData() }
        )
    }

    /**
     * Feeds the tournament overview; once the response arrives, its hasOverviewInfo family of
     * checks tells which sections have data.
     */
    override fun getTournamentOverviewById(id: String, lang: String): NetworkLiveData<SingleEvent<GetTournamentOverviewResponse>> {
        val networkState = MutableLiveData<NetworkState>()
        val tournamentOverviewLiveData = MutableLiveData<SingleEvent<GetTournamentOverviewResponse>>()

        fun fetchTournamentOverviewData() {
            debug(this, "fetchTournamentOverviewData: state=${networkState.value}")
            restService.fetchTournamentOverviewById(
                id,
                lang,
                networkState = networkState,
                callback = { response ->
                    debug(this, "fetchTournamentOverviewData: onSuccess")
                    tournamentOverviewLiveData.postValue(response)
                })
        }

        fetchTournamentOverviewData()

        return NetworkLiveData(
            response = tournamentOverviewLiveData,
            state = networkState,
            retry = { fetchTournamentOverviewData() }
        )
    }

    /**
     * Unlike the other getters, the result is not wrapped in SingleEvent, so every observer,
     * including one that resubscribes, gets the same response again rather than a consumed event.
     */
    override fun getLiveTournaments(sport: SportType, lang: String, from: Long, to: Long): NetworkLiveData<GetLiveTournamentsResponse> {
        val networkState = MutableLiveData<NetworkState>()
        val liveTournamentsLiveData = MutableLiveData<GetLiveTournamentsResponse>()

        // sport is a SportType here rather than a String as in getLeagues; from and to reach the
        // service unchanged.
        fun fetchLiveTournamentsData() {
            debug(this, "fetchLiveTournamentsData: state=${networkState.value}")
            restService.fetchLiveTournaments(
                sport,
                lang,
                from,
                to,
                networkState = networkState,
                callback = { response ->
                    debug(this, "fetchLiveTournamentsData: onSuccess")
                    liveTournamentsLiveData.postValue(response)
                })
        }

        // Retry reuses the same from and to, so a window that should move with time needs a new
        // getLiveTournaments call instead.
        fetchLiveTournamentsData()

        return NetworkLiveData(
            response = liveTournamentsLiveData,
            state = networkState,
            retry = { fetchLiveTournamentsData() }
        )
    }

    /**
     * Posts one Tournament for the given id; its games and seasons may both be null.
     */
    override fun getTournamentGamesById(id: String, lang: String): NetworkLiveData<SingleEvent<Tournament>> {
        val networkState = MutableLiveData<NetworkState>()
        val tournamentGamesLiveData = MutableLiveData<SingleEvent<Tournament>>()

        fun fetchTournamentGamesData() {
            debug(this, "fetchTournamentGamesData: state=${networkState.value}")
            restService.fetchTournamentGamesById(
                id,
                lang,
                networkState = networkState,
                callback = { response ->
                    debug(this, "fetchTournamentGamesData: onSuccess")
                    tournamentGamesLiveData.postValue(response)
                })
        }

        fetchTournamentGamesData()

        return NetworkLiveData(
            response = tournamentGamesLiveData,
            state = networkState,
            retry = { fetchTournamentGamesData() }
        )
    }

    /**
     * Uses the same from and to pattern as getLiveTournaments, but the list of tournaments is
     * wrapped in SingleEvent, so it is handled once per posting.
     */
    override fun getTournamentsByDay(sport: SportType, lang: String, from: Long, to: Long): NetworkLiveData<SingleEvent<List<Tournament>>> {
        val networkState = MutableLiveData<NetworkState>()
        val tournamentsByDayLiveData = MutableLiveData<SingleEvent<List<Tournament>>>()

        fun fetchTournamentsByDayData() {
            debug(this, "fetchTournamentsByDayData: state=${networkState.value}")
            restService.fetchTournamentsByDay(
                sport,
                lang,
                from,
                to,
                networkState = networkState,
                callback = { response ->
                    debug(this, "fetchTournamentsByDayData: onSuccess")
                    tournamentsByDayLiveData.postValue(response)
                })
        }

        fetchTournamentsByDayData()

        // retry repeats the request for the same sport, lang and range.
        return NetworkLiveData(
            response = tournamentsByDayLiveData,
            state = networkState,
            retry = { fetchTournamentsByDayData() }
        )
    }
}
