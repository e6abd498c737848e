package com.android.arch.auth.core.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.arch.auth.core.common.extensions.postEvent
import com.android.arch.auth.core.data.entity.AuthRequestStatus
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event

/**
 * A view model of account requests: each request reports LOADING, then its answer, in one LiveData.
 */
abstract class AuthBaseViewModel<T> : ViewModel() {

  abstract val response: LiveData<Event<AuthResponse<T>>>

  protected val rawResponseData = MutableLiveData<Event<AuthResponse<T>>>()

  protected fun performRequest(block: (MutableLiveData<Event<AuthResponse<T>>>) -> Unit) {
    rawResponseData.postEvent(AuthResponse(AuthRequestStatus.LOADING))
    block(rawResponseData)
  }
}
