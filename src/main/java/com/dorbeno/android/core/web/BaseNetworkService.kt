package com.dorbeno.android.core.web

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.entity.ResponseError
import com.dorbeno.android.core.extensions.warning

import kotlinx.coroutines.Job

import retrofit2.Call

/**
 * Runs a REST call and reports its progress in networkState: LOADING, then LOADED or the error.
 * A call is refused (null is returned) while networkState reads LOADING (posted, so it reads
 * so once the main thread has run). An answer with no body
 * (every Call<Void>) is a success with a null value.
 */
open class BaseNetworkService(private val apiCallExecutor: RestApiCallExecutor) {

  @Suppress("UNCHECKED_CAST")
  fun <T> execute(
    networkState: MutableLiveData<NetworkState>,
    requestApi: () -> Call<T>,
    onSuccess: (T) -> Unit
  ): Job? {
    if (networkState.value == NetworkState.LOADING) {
      warning("Illegal operation. Request already in progress")
      return null
    }
    networkState.postValue(NetworkState.LOADING)
    return apiCallExecutor.execute(requestApi) { response ->
      response.either(
        { error ->
          if (error is ResponseError.NullResponseBodyApiError) {
            networkState.postValue(NetworkState.LOADED)
            onSuccess(null as T)
          } else {
            warning("Failed request", error.exception)
            networkState.postValue(NetworkState.error(error))
          }
        },
        { data ->
          networkState.postValue(NetworkState.LOADED)
          onSuccess(data)
        }
      )
    }
  }
}
