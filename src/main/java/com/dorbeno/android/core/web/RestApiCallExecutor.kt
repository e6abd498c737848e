package com.dorbeno.android.core.web

import com.dorbeno.android.core.entity.ResponseError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import retrofit2.Call

/**
 * Runs Retrofit calls off the main thread and hands each outcome to its callback (on that
 * background thread). Cancelling the returned job cancels the call, and its callback is not run.
 */
class RestApiCallExecutor {

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  fun <T> execute(request: () -> Call<T>, callback: (ApiResult<T>) -> Unit): Job = scope.launch {
    val result: ApiResult<T> = try {
      val call = request()
      coroutineContext[Job]?.invokeOnCompletion { if (it != null) call.cancel() }
      val response = call.execute()
      val body = response.body()
      when {
        !response.isSuccessful ->
          ApiResult.Failure(ResponseError.HttpApiError(response.code(), response.errorBody()?.string()))
        body == null -> ApiResult.Failure(ResponseError.NullResponseBodyApiError())
        else -> ApiResult.Success(body)
      }
    } catch (e: Exception) {
      ApiResult.Failure(ResponseError.NetworkApiError(e))
    }
    if (isActive) {
      callback(result)
    }
  }
}
