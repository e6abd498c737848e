package com.dorbeno.android.core.ui.adapter.expandable

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A child row of an [ExpandableGroup], inflated from [layoutResId].
 */
abstract class BaseChildViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int) :
  RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) {

  /** Binds [item], the child at [childPosition] of [root]. */
  abstract fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>)
}
