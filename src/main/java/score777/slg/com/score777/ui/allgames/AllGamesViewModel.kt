/*
 * Loads the tournaments for a chosen sport and day range and publishes them as a filtered, grouped
 * list. Calling request stores the Params in fetchGamesTrigger, and each new value runs the fetch
 * use case, which returns a NetworkLiveData. networkState and tournamentsByDay use switchMap, so
 * they follow only the newest request's state and data. The allTournaments mediator saves the list
 * when the requested day is today, applies the stored games list filter, and posts the result.
 */
package score777.slg.com.score777.ui.allgames

import android.text.format.DateUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.switchMap

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.domain.common.SaveTournamentsByDayUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentsByDayUseCase
import com.dorbeno.app.extension.toMills
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Tournament
import kotlinx.coroutines.launch

import score777.slg.com.score777.data.repos.AppStateRepository
import score777.slg.com.score777.domain.tournaments.FilterTournamentsByDayUseCase

class AllGamesViewModel(
    private val getTournamentsByDayUseCase: GetTournamentsByDayUseCase,
    private val stateRepository: AppStateRepository,
    private val saveTournamentsByDayUseCase: SaveTournamentsByDayUseCase,
    private val filterTournamentsByDayUseCase: FilterTournamentsByDayUseCase
): BaseViewModel() {

    /**
     * Keeps the latest Params, which the mediator also reads to decide on saving, so a request
     * must come before any data. Setting equal Params again still triggers a new fetch.
     */
    private val fetchGamesTrigger = MutableLiveData<Params>()
    /**
     * Each new Params calls the use case once and gives a new NetworkLiveData, and retry acts on
     * that object.
     */
    private val _tournamentsByDay: LiveData<NetworkLiveData<SingleEvent<List<Tournament>>>> = Transformations
        .map(fetchGamesTrigger) {
            getTournamentsByDayUseCase(it.sport, it.lang, it.from, it.to)
        }

    private val tournamentsByDay: LiveData<SingleEvent<List<Tournament>>>
    val allTournaments: MediatorLiveData<List<TournamentGroupItem>>
    val gamesListFilterValue = stateRepository.getGamesListFilter()

    val networkState: LiveData<NetworkState> = _tournamentsByDay.switchMap { it.networkState }

    init {
        // Switching to the newest request's data stream means results from earlier requests stop
        // reaching allTournaments.
        tournamentsByDay = _tournamentsByDay.switchMap { it.data }
        allTournaments = tournamentsByDay.run {
            MediatorLiveData<List<TournamentGroupItem>>().apply {
                addSource(this@run, Observer {
                    launch {
                        // Null events are skipped. The filter value is read only when data arrives
                        // and must be non-null. Changing the filter alone does not re-filter,
                        // because tournamentsByDay is the mediator's only source.
                        it?.peekContent()?.run {
                            // the day's tournaments are stored only when the requested day is today
                            fetchGamesTrigger.value?.let { params ->
                                if (DateUtils.isToday(params.from.toMills())) {
                                    // For example, if from is today's start it is saved, and if
                                    // from is yesterday it is only filtered.
                                    saveTournamentsByDayUseCase(this)
                                }
                            }

                            // FILTER
                            value = filterTournamentsByDayUseCase(
                                this@run,
                                stateRepository.getGamesListFilter().value!!
                            )
                        }
                    }
                })
            }
        }
    }

    fun request(params: Params) {
        fetchGamesTrigger.value = params
    }

    fun retry() {
        // Runs the current request again through its NetworkLiveData, and does nothing before the
        // first request.
        _tournamentsByDay.value?.retry()
    }

    /**
     * Other days get null, so the caller attaches no live-events observer.
     */
    fun setLiveGamesObserve(isCurrentDay: Boolean): LiveData<List<LiveMatchEvent>>? {
        return if (isCurrentDay) {
            stateRepository.getSavedLiveEvents()
        } else null
    }

    data class Params(
        val sport: SportType,
        val lang: String,
        val from: Long,
        val to: Long
    )
}
