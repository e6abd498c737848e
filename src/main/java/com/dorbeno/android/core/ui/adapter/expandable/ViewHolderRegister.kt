package com.dorbeno.android.core.ui.adapter.expandable

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells a [MultiTypeExpandableAdapter] how to build the holder for rows of class [clazz].
 *
 * For a child register, [clickable] sends clicks on the row to the adapter's
 * [MultiTypeExpandableAdapter.OnItemClickListener]. Every group row reports its clicks and toggles;
 * for a group register, [clickable] also scrolls the list to the group when a click expands it.
 */
class ViewHolderRegister<out VH : RecyclerView.ViewHolder, out T>(
  val clazz: Class<out T>,
  val builder: (ViewGroup) -> VH,
  val clickable: Boolean = false
)
