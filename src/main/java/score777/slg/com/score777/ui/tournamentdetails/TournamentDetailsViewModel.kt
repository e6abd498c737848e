package score777.slg.com.score777.ui.tournamentdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.domain.common.SaveTournamentOverviewUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentOverviewByIdUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse

class TournamentDetailsViewModel(
    private val getTournamentOverviewById: GetTournamentOverviewByIdUseCase,
    private val saveTournamentOverview: SaveTournamentOverviewUseCase
) : BaseViewModel() {

    data class Params(val id: String, val lang: String)

    private val fetchTournamentTrigger = MutableLiveData<Params>()

    /**
     * Each new Params maps to a fresh request; the switchMaps below follow only the latest one.
     */
    private val _tournamentOverview: LiveData<NetworkLiveData<SingleEvent<GetTournamentOverviewResponse>>> =
        Transformations.map(fetchTournamentTrigger) {
            getTournamentOverviewById(it.id, it.lang)
        }

    val networkState: LiveData<NetworkState> =
        Transformations.switchMap(_tournamentOverview) { it.networkState }

    /**
     * Every fetched overview is saved before observers get it, because the tournament tabs read
     * the saved copy.
     */
    val tournamentOverview = MediatorLiveData<GetTournamentOverviewResponse>().apply {
        addSource(Transformations.switchMap(_tournamentOverview) { it.data }) { response ->
            response?.peekContent()?.let {
                saveTournamentOverview(it)
                value = it
            }
        }
    }

    fun request(params: Params) {
        fetchTournamentTrigger.value = params
    }

    fun retry() {
        // Does nothing before the first request.
        _tournamentOverview.value?.retry()
    }
}
