package com.dorbeno.android.core.web

import com.dorbeno.android.core.entity.ResponseError

/**
 * The outcome of one REST call: an error or the parsed body.
 */
sealed class ApiResult<out T> {

  class Failure(val error: ResponseError) : ApiResult<Nothing>()

  class Success<T>(val data: T) : ApiResult<T>()

  fun either(onError: (ResponseError) -> Unit, onSuccess: (T) -> Unit) = when (this) {
    is Failure -> onError(error)
    is Success -> onSuccess(data)
  }
}
