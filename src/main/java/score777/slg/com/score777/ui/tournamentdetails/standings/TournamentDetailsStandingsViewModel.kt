/*
 * Loads a tournament's season list and standings and exposes them as LiveData for a screen.
 * Seasons are filtered from the overview use case as soon as the view model exists. Standings and
 * networkState stay silent until requestStandings puts a NetworkLiveData into the trigger; both
 * switch to that request's data and state. Retry works on the most recent request.
 */
package score777.slg.com.score777.ui.tournamentdetails.standings

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.domain.common.GetTournamentDetailsOverviewUseCase
import com.dorbeno.app.domain.tournaments.FilterTournamentDetailsStandingsUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentDetailsStandingsUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTournamentStandingResponse
import com.dorbeno.uds.network.domain.Season
import com.dorbeno.uds.network.domain.StandingType

class TournamentDetailsStandingsViewModel(
    getTournamentOverviewUseCase: GetTournamentDetailsOverviewUseCase,
    private val getTournamentDetailsStandingsUseCase: GetTournamentDetailsStandingsUseCase,
    private val filterTournamentDetailsStandingsUseCase: FilterTournamentDetailsStandingsUseCase
) : BaseViewModel() {
    /**
     * Each new value replaces the held request, so both switchMaps drop the old request's sources
     * and follow only the new one.
     */
    private val standingsResponseTrigger = MutableLiveData<NetworkLiveData<SingleEvent<GetTournamentStandingResponse>>>()
    private val tournamentOverview = getTournamentOverviewUseCase.invoke()
    private val standingsResponse = Transformations.switchMap(standingsResponseTrigger) { it.data }

    /**
     * Read when a response arrives, not when it was requested, so a response is shaped with
     * whatever type and prefix were set last.
     */
    private var titlePrefixResId: Int? = null

    private var standingsType = StandingType.HOST

    val networkState: LiveData<NetworkState> = Transformations.switchMap(standingsResponseTrigger) { it.networkState }

    val seasons = MediatorLiveData<List<Season>>().apply {
        addSource(tournamentOverview) {
            value = filterTournamentDetailsStandingsUseCase(it)
        }
    }
    val standings = MediatorLiveData<List<ExpandableGroup<*>>>().apply {
        addSource(standingsResponse) { response ->
            response?.peekContent()?.let {
                value = filterTournamentDetailsStandingsUseCase(
                    standingsType = standingsType,
                    getTournamentStandingResponse = it,
                    titlePrefixResId = titlePrefixResId
                )
            }
        }
    }

    fun requestStandings(params: Params, standingsType: StandingType, @StringRes titlePrefixResId: Int) {
        this.standingsType = standingsType
        this.titlePrefixResId = titlePrefixResId
        // Assigned after the type and prefix fields so the response is filtered with the new
        // settings.
        standingsResponseTrigger.value = getTournamentDetailsStandingsUseCase.invoke(
            tournamentId = params.tournamentId,
            seasonId = params.seasonId,
            lang = params.lang
        )
    }

    fun retry() {
        // Does nothing before the first requestStandings, because the trigger holds no value until
        // then.
        standingsResponseTrigger.value?.retry()
    }

    data class Params(
        val tournamentId: String,
        val seasonId: String,
        val lang: String
    )
}
