package com.dorbeno.android.core.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment that inflates [layoutResId] as its view. [A] names the activity that hosts it.
 */
abstract class BaseFragment<A : FragmentActivity>(@LayoutRes layoutResId: Int) : Fragment(layoutResId)
