/*
 * Sends debug, warning and error lines to the Android log, tagged by a given string or the
 * caller's class.
 */
package com.dorbeno.android.core.extensions

import android.util.Log

/**
 * A String is used as the tag itself; anonymous classes have an empty simple name, so they log
 * under core.
 */
private fun tagOf(tag: Any): String = tag as? String ?: tag.javaClass.simpleName.ifEmpty { "core" }

fun debug(tag: Any, message: String) {
  Log.d(tagOf(tag), message)
}

@JvmName("debugWith")
fun Any.debug(message: String) = debug(this, message)

fun Any.warning(message: String, throwable: Throwable? = null) {
  Log.w(tagOf(this), message, throwable)
}

fun Any.logerror(message: String) {
  Log.e(tagOf(this), message)
}
