package com.dorbeno.android.core.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Observes with observer alone: an earlier registration of the same observer is dropped first. */
fun <T> LiveData<T>.reobserve(owner: LifecycleOwner, observer: Observer<in T>) {
  removeObserver(observer)
  observe(owner, observer)
}
