/*
 * Declares one search call for the query text and lang, which yields the raw SearchResponse.
 */
package com.dorbeno.app.data.repos

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.SearchResponse

interface SearchRepository {

    fun search(query: String, lang: String): NetworkLiveData<SingleEvent<SearchResponse>>

}
