package com.android.arch.auth.core.data.entity

/**
 * The state of an account request: its status, and the answer or the error.
 */
class AuthResponse<T>(
  val status: AuthRequestStatus,
  result: T? = null,
  val error: AuthError? = null
) {

  val data: T? = result

  override fun toString(): String = "AuthResponse(status=$status, data=$data, error=$error)"
}
