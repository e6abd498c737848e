package com.dorbeno.android.core.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import org.koin.android.ext.android.inject

/**
 * A [BaseFragment] that builds its view models with the application's [ViewModelProvider.Factory],
 * which the app registers in Koin.
 */
abstract class ViewModelFragment<A : FragmentActivity>(@LayoutRes layoutResId: Int) :
  BaseFragment<A>(layoutResId) {

  /** The factory the app registers in Koin, resolved on first read. */
  val viewModelFactory: ViewModelProvider.Factory by inject()

  fun viewModelFactory(): ViewModelProvider.Factory = viewModelFactory

  /**
   * The view model of type [VM] scoped to this fragment, built by [factory] when it does not exist
   * yet; [body] runs on it on every call.
   */
  inline fun <reified VM : ViewModel> withViewModel(
    factory: ViewModelProvider.Factory,
    body: VM.() -> Unit = {}
  ): VM = ViewModelProvider(this, factory).get(VM::class.java).apply(body)

  /** [withViewModel] with [viewModelFactory]. */
  inline fun <reified VM : ViewModel> obtainViewModel(body: VM.() -> Unit = {}): VM =
    withViewModel(viewModelFactory, body)

  /** Same as [obtainViewModel]. */
  inline fun <reified VM : ViewModel> viewModel(body: VM.() -> Unit = {}): VM =
    withViewModel(viewModelFactory, body)
}
