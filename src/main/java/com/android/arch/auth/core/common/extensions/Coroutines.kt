/*
 * Runs a suspending block on the shared IO context and suspends the caller until it returns its
 * result.
 */
package com.android.arch.auth.core.common.extensions

import com.android.arch.auth.core.common.CoroutineContextProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

suspend fun <T> withIOContext(block: suspend CoroutineScope.() -> T): T =
  withContext(CoroutineContextProvider.IO, block)
