package com.dorbeno.android.core.ui.adapter

import com.dorbeno.android.core.entity.ItemMarker

/**
 * Receives clicks on the rows of a [MultiTypeAdapter] whose builder is clickable.
 */
interface OnItemClickListener {

  fun onItemClicked(item: ItemMarker)
}
