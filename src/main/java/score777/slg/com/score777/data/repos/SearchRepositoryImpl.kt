/*
 * Sends a search query and language through SearchService and returns the request state and
 * response LiveData as a NetworkLiveData, whose retry repeats the same query into the same
 * LiveData. Nothing is cached; each search call builds new LiveData and a new request.
 */
package score777.slg.com.score777.data.repos

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.SearchRepository
import com.dorbeno.app.data.rest.service.SearchService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.SearchResponse

class SearchRepositoryImpl(restService: SearchService) : SearchRepository {
    private val searchService = restService

    override fun search(query: String, lang: String): NetworkLiveData<SingleEvent<SearchResponse>> {
        val networkState = MutableLiveData<NetworkState>()
        val searchLiveData = MutableLiveData<SingleEvent<SearchResponse>>()

        fun searchData() {
            debug(this, "searchData: state=${networkState.value}")
            searchService.search(
                query,
                lang,
                networkState = networkState,
                callback = { searchResponse ->
                    debug(this, "searchData: onSuccess")
                    searchLiveData.postValue(searchResponse)
                })
        }

        // Starts before returning; values arrive through postValue, so an observer attached later
        // still gets the last one.
        searchData()

        return NetworkLiveData(
            response = searchLiveData,
            state = networkState,
            retry = { searchData() }
        )
    }

}
