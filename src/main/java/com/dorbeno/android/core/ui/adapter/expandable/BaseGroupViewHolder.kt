package com.dorbeno.android.core.ui.adapter.expandable

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * The row of an [ExpandableGroup], inflated from [layoutResId]. A click on the row toggles the
 * group; a subclass that sets `itemView.isClickable = false` opts out.
 */
abstract class BaseGroupViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int) :
  RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) {

  internal var onGroupClickListener: ((BaseGroupViewHolder) -> Unit)? = null

  init {
    // Set before a subclass's init runs, so the subclass can still turn clicks off.
    itemView.setOnClickListener { onGroupClickListener?.invoke(this) }
  }

  /** Binds [item]; the base binding does nothing. */
  open fun onBindItem(item: ExpandableGroup<*>) {
  }

  /** The group is shown expanded; [onToggle] is true when a click expanded it, false on a bind. */
  open fun expand(onToggle: Boolean) {
  }

  /** The group is shown collapsed; [onToggle] is true when a click collapsed it, false on a bind. */
  open fun collapse(onToggle: Boolean) {
  }
}
