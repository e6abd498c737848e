/*
 * Loads and filters live tournaments for the view: request() posts Params to a trigger, each value
 * calls the live tournaments use case, and that result's data and networkState are exposed through
 * switchMap. Every data emission is then filtered in a coroutine with the repository's current
 * games list filter before reaching liveTournaments. The state repository also holds the filter
 * choice and the saved live events.
 */
package score777.slg.com.score777.ui.livegames

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import kotlinx.coroutines.launch

import score777.slg.com.score777.data.repos.AppStateRepository
import score777.slg.com.score777.domain.lives.FilterLiveTournamentsUseCase
import score777.slg.com.score777.domain.lives.GetLiveTournamentsUseCase
import score777.slg.com.score777.entity.GamesListFilterType

class LiveGamesViewModel(
    private val getLiveTournamentsUseCase: GetLiveTournamentsUseCase,
    private val stateRepository: AppStateRepository,
    private val filterLiveTournamentsUseCase: FilterLiveTournamentsUseCase
    ) : BaseViewModel() {

    data class Params(
        val sport: SportType,
        val lang: String,
        val from: Long,
        val to: Long
    )

    private val fetchGamesTrigger = MutableLiveData<Params>()

    /**
     * Runs once per posted Params; the result carries data, networkState and retry, which the
     * members below read.
     */
    private val _liveTournamentsResponse = Transformations.map(fetchGamesTrigger) {
        getLiveTournamentsUseCase(it.sport, it.lang, it.from, it.to)
    }

    private val liveTournamentsResponse = Transformations.switchMap(_liveTournamentsResponse) { it.data }
    val filterValue = stateRepository.getGamesListFilter()
    val networkState = Transformations.switchMap(_liveTournamentsResponse) { it.networkState }


    // Each new response is filtered with the currently selected games list filter
    val liveTournaments = MediatorLiveData<List<TournamentGroupItem>>()
        .apply {
            // The filter is read only when a response arrives, so changing the filter alone does
            // not refilter the current list.
            addSource(liveTournamentsResponse) { response ->
                launch {
                    if (response != null) {
                        // Requires the filter LiveData to already hold a value, or this throws.
                        val filter = stateRepository.getGamesListFilter().value!!
                        value = filterLiveTournamentsUseCase(response, filter)
                    }
                }
            }
        }

    fun cleanLiveEventsCache() {
        stateRepository.saveLiveEvents(emptyList())
    }

    fun getGamesListFilterValue() = stateRepository.getGamesListFilter()

    /**
     * Does nothing before the first request, since no result exists yet.
     */
    fun retry() {
        with(_liveTournamentsResponse) {
            value?.retry()
        }
    }

    fun request(params: Params) {
        fetchGamesTrigger.value = params
    }

    fun setFilterValue(gamesListFilterType: GamesListFilterType) {
        stateRepository.setGamesListFilter(gamesListFilterType)
    }

    /**
     * Other days get null, so there is nothing to observe.
     */
    fun setLiveGamesObserve(isCurrentDay: Boolean): LiveData<List<LiveMatchEvent>>? {
        return if (isCurrentDay) {
            stateRepository.getSavedLiveEvents()
        } else null
    }
}
