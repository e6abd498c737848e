package score777.slg.com.score777.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.common.entity.search.SearchResult
import com.dorbeno.app.domain.common.GetSavedTournamentsByDayUseCase
import com.dorbeno.app.domain.search.FilterRemoteSearchUseCase
import com.dorbeno.app.domain.search.LocalSearchUseCase
import com.dorbeno.app.domain.search.RemoteSearchUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.SearchResponse

/**
 * Local search looks through today's tournaments saved by the all-games screen; remote search
 * asks the server for teams and tournaments.
 */
class SearchViewModel(
    private val getSavedTournamentsByDayUseCase: GetSavedTournamentsByDayUseCase,
    private val localSearchUseCase: LocalSearchUseCase,
    private val remoteSearchUseCase: RemoteSearchUseCase,
    private val filterRemoteSearchUseCase: FilterRemoteSearchUseCase
) : BaseViewModel() {

    private val localSearchTrigger = MutableLiveData<String>()
    private val remoteSearchTrigger = MutableLiveData<Params>()

    /**
     * Reads the saved tournaments as they are when the query arrives.
     */
    val localSearch: LiveData<SearchResult?> = Transformations.map(localSearchTrigger) { query ->
        localSearchUseCase(getSavedTournamentsByDayUseCase().value, query)
    }

    private val _remoteSearch: LiveData<NetworkLiveData<SingleEvent<SearchResponse>>> =
        Transformations.map(remoteSearchTrigger) {
            remoteSearchUseCase(it.query, it.language)
        }

    /**
     * switchMap follows only the latest query, so results of an earlier, slower request are
     * dropped.
     */
    val remoteSearch: LiveData<List<SearchResult>?> =
        Transformations.map(Transformations.switchMap(_remoteSearch) { it.data }) { response ->
            response?.peekContent()?.let { filterRemoteSearchUseCase(it) }
        }

    fun localSearch(query: String) {
        localSearchTrigger.value = query
    }

    fun remoteSearch(params: Params) {
        remoteSearchTrigger.value = params
    }

    data class Params(val query: String, val language: String)
}
