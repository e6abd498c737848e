package com.dorbeno.android.core.model

import androidx.lifecycle.LiveData

import com.dorbeno.android.core.entity.NetworkState

/**
 * The answer of a request that has started: its data, its progress, and a way to send it again.
 */
class NetworkLiveData<T>(
  response: LiveData<T>,
  state: LiveData<NetworkState>,
  retry: () -> Unit
) {

  val data: LiveData<T> = response
  val networkState: LiveData<NetworkState> = state
  private val sendAgain: () -> Unit = retry

  fun retry() = sendAgain()
}
