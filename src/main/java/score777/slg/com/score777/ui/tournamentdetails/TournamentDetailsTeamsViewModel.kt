/*
 * Fetches a tournament's teams. Each Params set on the trigger is mapped to a fresh
 * NetworkLiveData from the teams use case. switchMaps expose that request's network state, and its
 * data run through the filter use case as list items. retry re-runs whichever request is current.
 */
package score777.slg.com.score777.ui.tournamentdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.domain.tournaments.FilterTournamentDetailsTeamsUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentDetailsTeamsByIdUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse

class TournamentDetailsTeamsViewModel(
    private val getTournamentDetailsTeamsById: GetTournamentDetailsTeamsByIdUseCase,
    private val filterTournamentDetailsTeams: FilterTournamentDetailsTeamsUseCase
) : BaseViewModel() {

    data class Params(val tournamentId: String, val lang: String)

    private val fetchTeamsTrigger = MutableLiveData<Params>()

    private val _teams: LiveData<NetworkLiveData<SingleEvent<GetTournamentTeamsResponse>>> =
        Transformations.map(fetchTeamsTrigger) {
            /**
             * Each Params produces a new request object, and the switchMaps below drop the
             * previous one.
             */
            getTournamentDetailsTeamsById(it.tournamentId, it.lang)
        }

    /**
     * Both follow the latest request only.
     */
    val networkState: LiveData<NetworkState> = Transformations.switchMap(_teams) { it.networkState }

    val teams: LiveData<List<ItemMarker>> =
        Transformations.map(Transformations.switchMap(_teams) { it.data }) {
            // When no response has arrived yet, the filter receives null.
            filterTournamentDetailsTeams(it?.peekContent())
        }

    fun request(params: Params) {
        // MutableLiveData dispatches even equal values, so requesting the same Params again starts
        // a new fetch.
        fetchTeamsTrigger.value = params
    }

    fun retry() {
        // Does nothing before the first request.
        _teams.value?.retry()
    }
}
