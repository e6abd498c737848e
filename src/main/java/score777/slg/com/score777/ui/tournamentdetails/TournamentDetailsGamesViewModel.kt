/*
 * Backs a tournament games screen with two data paths: a shared tournament overview for short
 * lists of last or planned games, and an on-demand fetch of all games, grouped for an expandable
 * list. requestAllGames pushes parameters into a trigger, the map step starts one use case call
 * per value, and both switchMaps follow only the newest call's data and network state. Each
 * filterGames call attaches the overview to games and detaches it after its first emission.
 * gamesFocusPosition is derived from allGames.
 */
package score777.slg.com.score777.ui.tournamentdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameItem
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameType
import com.dorbeno.app.domain.common.GetTournamentDetailsOverviewUseCase
import com.dorbeno.app.domain.tournaments.FilterTournamentDetailsGamesUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentDetailsGamesByIdUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Tournament
import kotlinx.coroutines.launch

class TournamentDetailsGamesViewModel(
    getTournamentOverviewUseCase: GetTournamentDetailsOverviewUseCase,
    getTournamentDetailsGamesByIdUseCase: GetTournamentDetailsGamesByIdUseCase,
    private val filterTournamentDetailsGamesUseCase: FilterTournamentDetailsGamesUseCase
) : BaseViewModel() {


    data class InputParams(
        var gameType: TournamentGameType,
        var tournamentId: String? = null,
        var lang: String? = null
    )

    private val tournamentOverview: LiveData<GetTournamentOverviewResponse> = getTournamentOverviewUseCase.invoke()

    private val fetchAllGamesTrigger = MutableLiveData<InputParams>()
    private val _allGamesResponse: LiveData<NetworkLiveData<SingleEvent<Tournament>>> =
        Transformations.map(fetchAllGamesTrigger) {
            /**
             * tournamentId and lang must be set before requestAllGames, or the non-null assertions
             * throw inside this mapping.
             */
            getTournamentDetailsGamesByIdUseCase.invoke(it.tournamentId!!, it.lang!!)
        }

    private val allGamesResponse: LiveData<SingleEvent<Tournament>> =
        Transformations.switchMap(_allGamesResponse) { it.data }
    val games = MediatorLiveData<List<TournamentGameItem>>()
    val allGames = MediatorLiveData<List<ExpandableGroup<*>>>().apply {
        addSource(allGamesResponse) { tournament ->
            tournament?.let {
                this.value = filterTournamentDetailsGamesUseCase.invoke(it.peekContent())
            }
        }
    }
    val networkState: LiveData<NetworkState> = Transformations.switchMap(_allGamesResponse) { it.networkState }

    /**
     * Only LAST and PLANNED read from the overview; any other type, or a null list, gives an empty
     * list.
     */
    private fun GetTournamentOverviewResponse.gamesByType(gameType: TournamentGameType): List<Game> =
        when (gameType) {
            TournamentGameType.LAST -> {
                last ?: listOf()
            }
            TournamentGameType.PLANNED -> {
                future ?: listOf()
            }
            else -> listOf()

        }

    fun filterGames(inputParams: InputParams, count: Int) {
        launch {
            // The callback fires once the overview holds a value, straight away if it already
            // does, and leaves games with the newest-first first count games of the requested
            // type.
            games.addSource(tournamentOverview) { response ->
                response?.let {
                    games.value = filterTournamentDetailsGamesUseCase.invoke(
                        FilterTournamentDetailsGamesUseCase.Builder(
                            it.gamesByType(inputParams.gameType),
                            inputParams.gameType
                        ).sortDesc().take(count)
                    )
                }
                // Only the first overview emission is used
                games.removeSource(tournamentOverview)
            }
        }
    }

    fun filterGames(inputParams: InputParams, count: Int, afterDate: Long) {
        launch {
            // Same single-shot pattern as the other overload, but sorted ascending and with
            // afterDate passed to filterByDate.
            games.addSource(tournamentOverview) { response ->
                response?.let {
                    games.value = filterTournamentDetailsGamesUseCase.invoke(
                        FilterTournamentDetailsGamesUseCase.Builder(
                            it.gamesByType(inputParams.gameType),
                            inputParams.gameType
                        ).sortAsc().take(count).filterByDate(afterDate)
                    )
                }
                // Removed even when the response was null, so a null first emission leaves games
                // unchanged.
                games.removeSource(tournamentOverview)
            }
        }
    }

    fun requestAllGames(inputParams: InputParams) {
        fetchAllGamesTrigger.value = inputParams
    }

    fun retry() {
        // Retries only the latest request's NetworkLiveData; before any requestAllGames there is
        // none and nothing happens.
        _allGamesResponse.value?.retry()
    }

    val gamesFocusPosition = MediatorLiveData<Int>().apply {
        addSource(allGames) {
            // postValue queues the position for the main thread instead of setting it inline while
            // allGames is dispatching.
            postValue(filterTournamentDetailsGamesUseCase.invoke(it))
        }
    }

}
