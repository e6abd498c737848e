package com.dorbeno.android.core.entity

/**
 * Progress of a request: LOADING while it runs, then LOADED or an error.
 */
data class NetworkState(val status: Status, val error: ResponseError? = null) {

  enum class Status {
    RUNNING,
    SUCCESS,
    FAILED
  }

  companion object {
    val LOADED = NetworkState(Status.SUCCESS)
    val LOADING = NetworkState(Status.RUNNING)
    fun error(error: ResponseError) = NetworkState(Status.FAILED, error)
  }
}
