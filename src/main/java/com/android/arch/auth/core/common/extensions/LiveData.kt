/*
 * Wraps values in one-shot Event objects before posting them, so an observer handles each request
 * answer once.
 */
package com.android.arch.auth.core.common.extensions

import androidx.lifecycle.MutableLiveData

import com.android.arch.auth.core.data.entity.AuthError
import com.android.arch.auth.core.data.entity.AuthRequestStatus
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event

fun <T> MutableLiveData<Event<T>>.postEvent(value: T) = postValue(Event(value))

/**
 * Posts a FAILED response with no data; if several posts land before the main thread runs, only
 * the last is delivered.
 */
fun <T> MutableLiveData<Event<AuthResponse<T>>>.postError(error: AuthError) =
  postEvent(AuthResponse(AuthRequestStatus.FAILED, error = error))
