package com.dorbeno.android.core.ui.adapter.expandable

import android.os.Parcelable

/**
 * A group row with a [title] and the child rows it shows while expanded.
 */
abstract class ExpandableGroup<T>(open val title: String?, open val items: List<T>?) : Parcelable {

  /** Number of children; 0 when [items] is null. */
  val itemsCount: Int
    get() = items?.size ?: 0
}
