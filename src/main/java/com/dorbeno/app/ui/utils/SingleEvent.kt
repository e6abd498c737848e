package com.dorbeno.app.ui.utils

import com.android.arch.auth.core.data.entity.Event

/**
 * A value to be handled once (getContentIfNotHandled), that can still be peeked at (peekContent):
 * the auth core's Event under the name this library uses.
 */
typealias SingleEvent<T> = Event<T>
