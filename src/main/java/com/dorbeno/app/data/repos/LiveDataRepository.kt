/*
 * Declares a store of live match events: one method writes a list, and the other observes it.
 */
package com.dorbeno.app.data.repos

import androidx.lifecycle.LiveData

import com.dorbeno.app.common.entity.live.LiveMatchEvent

interface LiveDataRepository {

    fun getLiveStoreMatches(): LiveData<List<LiveMatchEvent>>

    fun storeLiveMatchesEvents(liveMatchEvents: List<LiveMatchEvent>)

}
