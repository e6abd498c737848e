package com.dorbeno.app.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.SearchResponse

interface SearchService {

    fun cancelRequest()

    /**
     * A single SearchResponse for query comes back through callback, wrapped in SingleEvent.
     */
    fun search(
        query: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<SearchResponse>) -> Unit
    )

}
