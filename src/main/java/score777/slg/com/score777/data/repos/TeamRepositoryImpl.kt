/*
 * Turns TeamService callbacks into LiveData for team screens. Each getter makes fresh response and
 * state holders, starts the request at once, and returns both in a NetworkLiveData whose retry
 * repeats the same request into the same holders. The service receives networkState to update,
 * while only the success callback is handled here; that callback uses postValue, so it may run off
 * the main thread.
 */
package score777.slg.com.score777.data.repos

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.TeamRepository
import com.dorbeno.app.data.rest.service.TeamService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTeamStandingsResponse
import com.dorbeno.uds.network.domain.TeamFull

class TeamRepositoryImpl(
    private val restService: TeamService
) : TeamRepository {

    /**
     * Each call starts its own request, so calling twice gives two independent NetworkLiveData
     * objects with no shared cache.
     */
    override fun getTeamById(id: String, lang: String, limit: Int): NetworkLiveData<SingleEvent<TeamFull>> {
        val networkState = MutableLiveData<NetworkState>()
        val teamLiveData = MutableLiveData<SingleEvent<TeamFull>>()

        // Local, so that retry captures id, lang, limit and both holders and refetches the same
        // team. The log shows state=null on the first call and, on a retry, whatever the previous
        // attempt left.
        fun fetchTeamData() {
            debug(this, "fetchTeamData: state=${networkState.value}")
            restService.fetchTeamById(
                id,
                lang,
                limit,
                networkState = networkState,
                callback = { teamResponse ->
                    debug(this, "fetchTeamData: onSuccess")
                    teamLiveData.postValue(teamResponse)
                })
        }

        // Fires before the holders are returned; a result that arrives before anyone observes is
        // kept as the latest value and delivered once observation starts.
        fetchTeamData()

        return NetworkLiveData(
            response = teamLiveData,
            state = networkState,
            retry = { fetchTeamData() }
        )
    }

    /**
     * Team standings follow the same pattern, taking only id and lang; the response's tournaments
     * may be null.
     */
    override fun getTeamStandings(id: String, lang: String): NetworkLiveData<SingleEvent<GetTeamStandingsResponse>> {
        val networkState = MutableLiveData<NetworkState>()
        val standingsLiveData = MutableLiveData<SingleEvent<GetTeamStandingsResponse>>()

        fun fetchTeamStandingsData() {
            debug(this, "fetchTeamStandingsData: state=${networkState.value}")
            restService.fetchTeamStandings(
                id,
                lang,
                networkState = networkState,
                callback = { standingsResponse ->
                    debug(this, "fetchTeamStandingsData: onSuccess")
                    standingsLiveData.postValue(standingsResponse)
                })
        }

        fetchTeamStandingsData()

        return NetworkLiveData(
            response = standingsLiveData,
            state = networkState,
            retry = { fetchTeamStandingsData() }
        )
    }
}
