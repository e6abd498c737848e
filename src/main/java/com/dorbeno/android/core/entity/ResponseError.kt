package com.dorbeno.android.core.entity

/**
 * Why a REST call gave no usable body.
 */
sealed class ResponseError(open val exception: Throwable?) {

  /** The call failed before an answer came back (no connection, time-out, unreadable body). */
  class NetworkApiError(override val exception: Throwable?) : ResponseError(exception)

  /** The server answered with a status outside 2xx. */
  class HttpApiError(val code: Int, val body: String?) :
    ResponseError(IllegalStateException("HTTP $code: $body"))

  /** The server answered 2xx with no body. */
  class NullResponseBodyApiError : ResponseError(null)
}
