package com.dorbeno.android.core.model

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * A ViewModel that is its own coroutine scope on the main thread; its coroutines end with it.
 */
abstract class BaseViewModel : ViewModel(), CoroutineScope {

  private val job = SupervisorJob()

  override val coroutineContext: CoroutineContext = job + Dispatchers.Main

  val uiScope: CoroutineScope get() = this

  override fun onCleared() {
    super.onCleared()
    cancel()
  }
}
