package com.android.arch.auth.core.data.entity

/**
 * A value that is to be handled once (a navigation, a request's answer); it can still be peeked at.
 */
open class Event<out T>(private val content: T) {

  var hasBeenHandled = false
    private set

  /** The content the first time, null after that. */
  fun getContentIfNotHandled(): T? =
    if (hasBeenHandled) {
      null
    } else {
      hasBeenHandled = true
      content
    }

  /** The content, whether or not it has been handled. */
  fun peekContent(): T = content

  override fun toString(): String = "Event(content=$content, handled=$hasBeenHandled)"
}
