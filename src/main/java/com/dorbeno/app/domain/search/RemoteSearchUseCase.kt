/*
 * Passes query and lang to SearchRepository.search and returns its NetworkLiveData unchanged, with
 * no trimming or checks of the query.
 */
package com.dorbeno.app.domain.search

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.SearchRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.SearchResponse

class RemoteSearchUseCase(private val searchRepository: SearchRepository) {

    operator fun invoke(query: String, lang: String): NetworkLiveData<SingleEvent<SearchResponse>> =
        searchRepository.search(query, lang)
}
