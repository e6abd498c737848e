/*
 * Wraps fragment transactions, keyboard hiding and ViewModel lookup for activities and fragments.
 * The tag-based add and remove run pending transactions right after commit, so a later tag lookup
 * sees the change at once. The other transactions commit asynchronously.
 */
package com.dorbeno.app.extension

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Despite the name, replace removes whatever fragments are already in placeResId before adding
 * this one.
 */
fun FragmentActivity.addFragment(placeResId: Int, fragment: Fragment) {
    supportFragmentManager
        .beginTransaction()
        .replace(placeResId, fragment)
        .commit()
}

fun FragmentActivity.removeFragment(fragment: Fragment) {
    val suppManager = supportFragmentManager
    suppManager.beginTransaction().remove(fragment).commit()
}

fun FragmentActivity.removeFragment(tag: String) {
    val suppManager = supportFragmentManager
    val fragment = suppManager.findFragmentByTag(tag)
    if (fragment != null) {
        suppManager.beginTransaction().remove(fragment).commit()
        // This applies the removal now, so a findFragmentByTag or tagged addFragment right after
        // no longer finds the fragment.
        suppManager.executePendingTransactions()
    }
}

fun FragmentActivity.addFragment(placeResId: Int, fragment: Fragment, tag: String) {
    val suppManager = supportFragmentManager
    // The tag check stops a second copy being added; it only works because
    // executePendingTransactions below makes the new tag visible at once, since commit alone is
    // asynchronous.
    if (suppManager.findFragmentByTag(tag) == null) {
        suppManager.beginTransaction()
            .add(placeResId, fragment, tag)
            .commit()
        suppManager.executePendingTransactions()
    }
}

/**
 * This uses the child manager, so the fragment lives inside this fragment; commitAllowingStateLoss
 * does not throw after state is saved, but the change can be lost on restore.
 */
fun Fragment.commitFragment(placeResId: Int, fragment: Fragment) {
    childFragmentManager
        .beginTransaction()
        .replace(placeResId, fragment)
        .commitAllowingStateLoss()
}

/**
 * Does nothing when the fragment is detached from an activity; with no view the window token
 * passed is null.
 */
fun Fragment.hideKeyboard(){
    activity?.let {
        val imm = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}

inline fun <reified T : ViewModel> Fragment.viewModel(
    factory: ViewModelProvider.Factory,
    body: T.() -> Unit = {}
): T {
    // The provider is scoped to this fragment, so repeated calls return the same instance, and
    // body runs again on it each time.
    val vm = ViewModelProvider(this, factory).get(T::class.java)
    vm.body()
    return vm
}
