package com.dorbeno.android.core.ui.adapter.expandable

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows [groups] as rows, each followed by its children while it is expanded. Groups start
 * collapsed. A click on a group row toggles it (when it has children) and is reported to the
 * [OnItemClickListener]; a click on a child row is reported when its register is clickable.
 *
 * View types: a group row's type is the index of its register in [groupViewRegisters], a child
 * row's is `groupViewRegisters.size` plus the index of its register in [childViewRegisters]. A row
 * gets the first register for its exact class or, failing that, for one of its supertypes.
 *
 * @param onScrollToPosition called with the adapter position of a group that a click expanded,
 * when the group's register is clickable.
 */
abstract class MultiTypeExpandableAdapter<T : ExpandableChildMarker>(
  items: List<ExpandableGroup<*>>,
  private val onScrollToPosition: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  abstract val groupViewRegisters: List<ViewHolderRegister<BaseGroupViewHolder, ExpandableGroup<*>>>

  abstract val childViewRegisters: List<ViewHolderRegister<BaseChildViewHolder, T>>

  var groups: List<ExpandableGroup<*>> = items.toList()
    private set

  private var expandedGroups = BooleanArray(groups.size)

  private var childItemClickListener: OnItemClickListener<T>? = null

  /** Replaces every group; all of them start collapsed. */
  fun updateAllGroups(groups: List<ExpandableGroup<*>>) {
    this.groups = groups.toList()
    expandedGroups = BooleanArray(this.groups.size)
    notifyDataSetChanged()
  }

  /** Expands each group for which [predicate] is true and collapses the others. */
  fun toggleAllGroupsWith(predicate: (ExpandableGroup<*>) -> Boolean) {
    expandedGroups = BooleanArray(groups.size) { predicate(groups[it]) }
    notifyDataSetChanged()
  }

  /** Receives the clicks on group rows and on clickable child rows. */
  fun setOnChildItemClickListener(listener: OnItemClickListener<T>?) {
    childItemClickListener = listener
  }

  /** Saves which groups are expanded into [outState]. */
  fun onSaveInstanceState(outState: Bundle?) {
    outState?.putBooleanArray(EXPANDED_GROUPS_KEY, expandedGroups.copyOf())
  }

  /**
   * Puts back the expanded groups saved by [onSaveInstanceState]. Nothing changes when the bundle
   * holds no saved state or the number of groups differs.
   */
  fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    val saved = savedInstanceState?.getBooleanArray(EXPANDED_GROUPS_KEY) ?: return
    if (saved.size != groups.size) return
    expandedGroups = saved.copyOf()
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = groups.indices.sumOf { 1 + visibleChildrenCount(it) }

  override fun getItemViewType(position: Int): Int {
    val row = rowAt(position)
    val group = groups[row.groupIndex]
    return if (row.isGroup) {
      groupViewRegisters.indexFor(group)
    } else {
      groupViewRegisters.size + childViewRegisters.indexFor(group.items?.get(row.childIndex))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    if (viewType < groupViewRegisters.size) {
      return groupViewRegisters[viewType].builder(parent).apply {
        onGroupClickListener = ::onGroupClicked
      }
    }
    val register = childViewRegisters[viewType - groupViewRegisters.size]
    val holder = register.builder(parent)
    if (register.clickable) {
      holder.itemView.setOnClickListener { onChildClicked(holder) }
    }
    return holder
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val row = rowAt(position)
    val group = groups[row.groupIndex]
    if (row.isGroup) {
      (holder as BaseGroupViewHolder).apply {
        onBindItem(group)
        if (expandedGroups[row.groupIndex]) expand(false) else collapse(false)
      }
    } else {
      (holder as BaseChildViewHolder).onBindItem(
        row.childIndex,
        group.items?.get(row.childIndex) as ExpandableChildMarker?,
        group
      )
    }
  }

  private fun onGroupClicked(holder: BaseGroupViewHolder) {
    val position = holder.bindingAdapterPosition
    if (position == RecyclerView.NO_POSITION) return
    val groupIndex = rowAt(position).groupIndex
    val group = groups[groupIndex]
    val childrenCount = group.itemsCount
    if (childrenCount > 0) {
      if (expandedGroups[groupIndex]) {
        expandedGroups[groupIndex] = false
        holder.collapse(true)
        notifyItemRangeRemoved(position + 1, childrenCount)
      } else {
        expandedGroups[groupIndex] = true
        holder.expand(true)
        notifyItemRangeInserted(position + 1, childrenCount)
        if (groupViewRegisters[holder.itemViewType].clickable) {
          onScrollToPosition(position)
        }
      }
    }
    childItemClickListener?.onGroupItemClicked(group)
  }

  private fun onChildClicked(holder: RecyclerView.ViewHolder) {
    val position = holder.bindingAdapterPosition
    if (position == RecyclerView.NO_POSITION) return
    val row = rowAt(position)
    val group = groups[row.groupIndex]
    @Suppress("UNCHECKED_CAST")
    val child = group.items?.get(row.childIndex) as? T ?: return
    childItemClickListener?.onChildItemClicked(child, group)
  }

  private fun visibleChildrenCount(groupIndex: Int): Int =
    if (expandedGroups[groupIndex]) groups[groupIndex].itemsCount else 0

  /** The group, and the child within it, shown at adapter [position]. */
  private fun rowAt(position: Int): Row {
    var groupStart = 0
    for (groupIndex in groups.indices) {
      val childrenShown = visibleChildrenCount(groupIndex)
      if (position <= groupStart + childrenShown) {
        return Row(groupIndex, position - groupStart - 1)
      }
      groupStart += 1 + childrenShown
    }
    throw IndexOutOfBoundsException("Position $position, item count $itemCount")
  }

  private fun List<ViewHolderRegister<*, *>>.indexFor(item: Any?): Int {
    var index = indexOfFirst { it.clazz == item?.javaClass }
    if (index < 0) {
      index = indexOfFirst { it.clazz.isInstance(item) }
    }
    check(index >= 0) { "No view holder register for ${item?.javaClass?.name}" }
    return index
  }

  /** [childIndex] is -1 for the group's own row. */
  private class Row(val groupIndex: Int, val childIndex: Int) {
    val isGroup: Boolean
      get() = childIndex < 0
  }

  /**
   * Receives the clicks of a [MultiTypeExpandableAdapter]. Both kinds are ignored by default.
   */
  interface OnItemClickListener<T> {

    fun onChildItemClicked(child: T, group: ExpandableGroup<*>) {
    }

    fun onGroupItemClicked(group: ExpandableGroup<*>) {
    }
  }

  companion object {
    private const val EXPANDED_GROUPS_KEY = "MultiTypeExpandableAdapter.expandedGroups"
  }
}
