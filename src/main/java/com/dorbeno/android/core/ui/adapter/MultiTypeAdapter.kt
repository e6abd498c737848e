package com.dorbeno.android.core.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.dorbeno.android.core.entity.ItemMarker

import kotlin.reflect.KClass

/**
 * A flat list whose rows may be of several item types. Each item gets the holder of the first
 * [ViewHolderBuilder] registered for its exact class or, failing that, for one of its supertypes.
 */
abstract class MultiTypeAdapter : RecyclerView.Adapter<MultiTypeAdapter.ViewHolder>() {

  /** One builder per item class; the index of a builder is its view type. */
  abstract val holderBuilders: List<ViewHolderBuilder>

  private var items: List<Any> = emptyList()
  private var onItemClickListener: OnItemClickListener? = null

  /** Replaces every row. Each item must be an [ItemMarker] with a registered builder. */
  fun updateItems(items: List<Any>) {
    this.items = items.toList()
    notifyDataSetChanged()
  }

  /** Receives clicks on rows whose builder is clickable. */
  fun setOnItemClickedListener(listener: OnItemClickListener?) {
    onItemClickListener = listener
  }

  override fun getItemCount(): Int = items.size

  override fun getItemViewType(position: Int): Int {
    val item = items[position]
    var index = holderBuilders.indexOfFirst { it.itemClass.java == item.javaClass }
    if (index < 0) {
      index = holderBuilders.indexOfFirst { it.itemClass.java.isInstance(item) }
    }
    check(index >= 0) { "No view holder builder for ${item.javaClass.name}" }
    return index
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val holderBuilder = holderBuilders[viewType]
    val holder = holderBuilder.create(parent)
    if (holderBuilder.clickable) {
      holder.itemView.setOnClickListener {
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) {
          onItemClickListener?.onItemClicked(items[position] as ItemMarker)
        }
      }
    }
    return holder
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.onBindItem(items[position] as ItemMarker, ViewHolder.LayoutParams(position))
  }

  /**
   * Builds the holder for items of [itemClass]. Clicks on a [clickable] row go to the adapter's
   * [OnItemClickListener].
   */
  class ViewHolderBuilder(
    val itemClass: KClass<out ItemMarker>,
    val create: (ViewGroup) -> ViewHolder,
    val clickable: Boolean = false
  )

  /**
   * A row inflated from [layoutResId].
   */
  abstract class ViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) {

    /** Binds [item]; the base binding does nothing. */
    open fun <ItemType : ItemMarker> onBindItem(item: ItemType, layoutParams: LayoutParams) {
    }

    /** Where the bound row sits in the list. */
    class LayoutParams(val position: Int)
  }
}
