/*
 * Holds the one coroutine context that blocking I/O work is moved onto.
 */
package com.android.arch.auth.core.common

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object CoroutineContextProvider {
  val IO: CoroutineContext = Dispatchers.IO
}
