/*
 * Fades a view in when an app bar is fully collapsed and fades it out when the bar expands,
 * swapping it with the toolbar title. init captures the current title and registers an offset
 * listener. On each offset change the listener compares the collapse state with the view's
 * visibility and starts at most one alpha animation. animatorIsRunning then blocks any new one
 * until the running animation ends.
 */
package com.dorbeno.app.ui.utils

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.dorbeno.app.extension.animateAlphaToVisibility
import kotlin.math.abs

class ToolbarManager {

    companion object {
        const val ANIMATION_DURATION = 500L
        const val MIN_ALPHA = 0f
        const val MAX_ALPHA = 1f
    }

    /**
     * This flag is shared by every listener this instance registers, so two init calls on one
     * manager make their bars block each other.
     */
    private var animatorIsRunning: Boolean = false

    fun init(
        appBarLayout: AppBarLayout,
        toolbar: Toolbar,
        collapsedContainer: View,
    ) {
        // The title is read only once, here; a title set later is replaced by this one when the
        // container is next hidden.
        val savedTitle = toolbar.title
        appBarLayout.addOnOffsetChangedListener(object: AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                // Offsets reported while a fade runs are dropped, so the state is only checked
                // again on the next offset change after the fade ends.
                if (animatorIsRunning) return
                // This value is zero only when the bar is fully collapsed: with totalScrollRange
                // 300, an offset of -300 gives 0 and an offset of -120 gives -180.
                val scrollHeightFraction = abs(verticalOffset).minus(appBarLayout.totalScrollRange)
                // Fully collapsed: show the container; otherwise hide it and restore the toolbar title
                val needExpand = scrollHeightFraction == 0 && collapsedContainer.visibility == View.GONE
                val needCollapse = scrollHeightFraction != 0 && collapsedContainer.visibility == View.VISIBLE
                var alpha: Float = 0f
                var visibility: Int = View.VISIBLE
                var onStart: () -> Unit
                var onEnd: () -> Unit
                when {
                    needExpand -> {
                        toolbar.title = null
                        alpha = MAX_ALPHA
                        visibility = View.VISIBLE
                        onStart = { animatorIsRunning = true }
                        onEnd = { animatorIsRunning = false }
                    }
                    needCollapse -> {
                        toolbar.title = savedTitle
                        alpha = MIN_ALPHA
                        visibility = View.GONE
                        onStart = { animatorIsRunning = true }
                        onEnd = { animatorIsRunning = false }
                    }
                    else -> return
                }
                collapsedContainer.animateAlphaToVisibility(alpha, visibility, onStart, onEnd)
            }
        })
    }

    /**
     * Passes the fixed ANIMATION_DURATION on to the imported extension, which takes one more
     * argument and so is the overload the inner call resolves to.
     */
    private fun View.animateAlphaToVisibility(
        alpha: Float,
        visibility: Int,
        onStart: () -> Unit,
        onEnd: () -> Unit,
    ) {
        animateAlphaToVisibility(alpha, ANIMATION_DURATION, visibility, onStart, onEnd)
    }

}
