package com.android.arch.auth.core.data.entity

import androidx.lifecycle.Observer

/**
 * Passes on the content of each event that has not been handled yet.
 */
class EventObserver<T>(private val onUnhandled: (T) -> Unit) : Observer<Event<T>> {

  override fun onChanged(event: Event<T>?) {
    event?.getContentIfNotHandled()?.let(onUnhandled)
  }
}
