/*
 * Loads a team's standings and lets the screen narrow them by standing type and tournament.
 * Setting a Params value on the trigger runs the standings use case through a map. switchMap then
 * exposes the result's data and networkState LiveData, and the tournaments list comes from passing
 * the response's tournaments to the filter use case. requestTournaments must set the trigger
 * before networkState, tournaments or retry have anything to work on. filterStandings separately
 * reads the current team once and publishes the filtered groups into standings.
 */
package score777.slg.com.score777.ui.teamdetails.standings

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.domain.common.GetTeamUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsStandingsUseCase
import com.dorbeno.app.domain.team.GetTeamDetailsStandingsUseCase
import com.dorbeno.uds.network.domain.StandingType
import com.dorbeno.uds.network.domain.TeamFull
import com.dorbeno.uds.network.domain.Tournament

class TeamDetailsStandingsViewModel(
    getTeamUseCase: GetTeamUseCase,
    private val getTeamDetailsStandingsUseCase: GetTeamDetailsStandingsUseCase,
    private val filterTeamDetailsStandingsUseCase: FilterTeamDetailsStandingsUseCase
) : BaseViewModel() {

    private val fetchStandingsTrigger = MutableLiveData<Params>()
    /**
     * Each new Params calls the use case once. The switchMaps below follow the LiveData inside the
     * latest result, so a new request replaces the sources of the previous one.
     */
    private val _standingsResponse =
        Transformations.map(fetchStandingsTrigger) {
            getTeamDetailsStandingsUseCase.invoke(it.id, it.lang)
        }

    private val standingsResponse = Transformations.switchMap(_standingsResponse) { it.data }
    val team = getTeamUseCase.invoke() as MutableLiveData<TeamFull>
    val standings = MediatorLiveData<List<ExpandableGroup<*>>>()
    val networkState = Transformations.switchMap(_standingsResponse) { it.networkState }
    val tournaments = Transformations.switchMap(standingsResponse) {
        filterTeamDetailsStandingsUseCase.invoke(
            it?.peekContent()?.tournaments
        )
    }

    private var standingsType = StandingType.HOST
    private var tournament: Tournament? = null

    fun requestTournaments(params: Params) {
        fetchStandingsTrigger.value = params
    }

    fun retry() {
        // Does nothing until a response has been produced for a request.
        _standingsResponse.value?.retry()
    }

    fun filterStandings(
        standingsType: StandingType,
        tournament: Tournament,
        @StringRes titlePrefixResId: Int
    ) {
        this.standingsType = standingsType
        this.tournament = tournament
        // Filters once for the current team, then stops listening
        standings.addSource(team) {
            if (it != null) {
                standings.value = filterTeamDetailsStandingsUseCase.invoke(
                    standingsType,
                    tournament,
                    it.id,
                    titlePrefixResId
                )
            }
            // The source is removed even when the team is null, so in that case the call leaves
            // standings unchanged.
            standings.removeSource(team)
        }
    }

    data class Params(val id: String, val lang: String)
}
