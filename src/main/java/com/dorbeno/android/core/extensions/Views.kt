package com.dorbeno.android.core.extensions

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

fun View.setVisible() {
  visibility = View.VISIBLE
}

fun View.setGone() {
  visibility = View.GONE
}

fun View.setVisibleOrGone(isVisible: Boolean) {
  visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun EditText.textValue(): String = text.toString()

/** Runs block with the fragment's context, when it is attached. */
fun Fragment.applyContext(block: Context.() -> Unit) {
  context?.apply(block)
}

/** Scrolls smoothly until the item at position stands at the top of the list. */
fun RecyclerView.smoothScrollToTopPosition(position: Int) {
  val scroller = object : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
  }
  scroller.targetPosition = position.coerceAtLeast(0)
  layoutManager?.startSmoothScroll(scroller)
}

fun View.setVisibleOrInvisible(isVisible: Boolean) {
  visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}
