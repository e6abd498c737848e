/*
 * Declares a single fetch of a Game by id and language; the result arrives through callback
 * wrapped in SingleEvent, alongside a networkState LiveData.
 */
package com.dorbeno.app.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Game

interface GameService {

    fun cancelRequest()

    fun fetchGameById(
        id: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<Game>) -> Unit
    )

}
