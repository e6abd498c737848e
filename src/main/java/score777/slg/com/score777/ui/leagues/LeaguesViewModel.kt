/*
 * Loads leagues for a sport, language and domain and exposes them as filtered expandable groups
 * with a network state. request sets the trigger, which maps to a use case result; switchMap
 * unwraps its networkState and data, and the mediator filters each data value in a coroutine.
 */
package score777.slg.com.score777.ui.leagues

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.domain.leagues.FilterLeaguesUseCase
import com.dorbeno.app.domain.tournaments.GetLeaguesListUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetLeaguesResponse
import kotlinx.coroutines.launch

class LeaguesViewModel(
    private val getLeaguesListUseCase: GetLeaguesListUseCase,
    private val filterLeaguesUseCase: FilterLeaguesUseCase
) : BaseViewModel() {
    private val leaguesTrigger = MutableLiveData<Params>()

    /**
     * Each new Params calls the use case once, so each request gets its own result to observe and
     * retry.
     */
    private val leaguesResponse: LiveData<NetworkLiveData<SingleEvent<GetLeaguesResponse>>> =
        Transformations.map(leaguesTrigger) {
            getLeaguesListUseCase(it.sport.code, it.lang, it.domain)
        }
    val networkState: LiveData<NetworkState> =
        Transformations.switchMap(leaguesResponse) { it.networkState }
    private val _leaguesResponse = Transformations.switchMap(leaguesResponse) { it.data }

    // Filtered league groups, recomputed whenever a new response arrives
    val leagues = MediatorLiveData<List<ExpandableGroup<*>>>().apply {
        addSource(_leaguesResponse) { response ->
            launch {
                // peekContent reads the event without consuming it; a null response leaves the
                // groups unchanged.
                response?.peekContent()
                    ?.let { value = filterLeaguesUseCase(it) }
            }
        }
    }

    fun request(params: Params) {
        leaguesTrigger.value = params
    }

    fun retry() {
        // Before the first request the mapped value is null, so retry does nothing.
        leaguesResponse.value?.retry()
    }

    data class Params(val sport: SportType, val lang: String, val domain: String)
}
