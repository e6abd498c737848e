/*
 * View helpers for alpha fades that also switch visibility, for showing a collapsing toolbar's
 * title only when the app bar is fully collapsed, and for applying one setting to each non-null
 * view in a list. The fade and title logic run from animation and offset callbacks, so their
 * effects happen after the call that installs them.
 */
package com.dorbeno.app.extension

import android.animation.Animator
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Visibility changes only for VISIBLE or GONE. VISIBLE is applied when the fade starts, so the
 * fade can be seen. GONE is applied after the fade ends, so the view disappears once faded. Other
 * values, such as INVISIBLE, are never applied.
 */
fun View.animateAlphaToVisibility(
    alpha: Float,
    duration: Long,
    visibility: Int = View.VISIBLE,
    onStart: () -> Unit = {},
    onEnd: () -> Unit = {}
) {
    animate().alpha(alpha).setDuration(duration)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (visibility == View.GONE) this@animateAlphaToVisibility.visibility = visibility
                onEnd.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                if (visibility == View.VISIBLE) this@animateAlphaToVisibility.visibility = visibility
                onStart.invoke()
            }

        })
        .start()
}

fun AppBarLayout.addTitleHiding(toolbarLayout: CollapsingToolbarLayout, toolbar: Toolbar) {
    this.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
            // verticalOffset runs from 0 when expanded to minus totalScrollRange when collapsed,
            // so this is 0 only when fully collapsed. With a range of 300, an offset of -300 gives
            // 0 and the toolbar's title is shown, while -120 gives -180 and the title is cleared.
            val scrollRange: Int = Math.abs(verticalOffset) - layout.totalScrollRange

            if (scrollRange == 0) {
                toolbarLayout.title = toolbar.title
            } else {
                toolbarLayout.title = null
            }
        }

    })
}

/**
 * Set drawableRes to all items of [List]
 */
@JvmName("setBackgroundResource")
fun <ViewType : View> List<ViewType?>.setBackgroundResource(@DrawableRes drawableRes: Int) =
    forEach { it?.setBackgroundResource(drawableRes) }

/**
 * Set isEnabled to all items of [List]
 */
@JvmName("setEnabled")
fun <ViewType : TextView> List<ViewType?>.setEnabled(isEnabled: Boolean = true) =
    forEach { it?.isEnabled = isEnabled }

/**
 * Set textColor for all items of textViews [List]
 */
@JvmName("setTextColor")
fun <ViewType : TextView> List<ViewType?>.setTextColor(@ColorInt color: Int) =
    forEach { it?.setTextColor(color) }

/**
 * Set style for all items of textViews [List]
 */
@JvmName("setTypefaceStyle")
fun <ViewType : TextView> List<ViewType?>.setTypefaceStyle(style: Int) =
    forEach { it?.setTypeface(null, style) }

/**
 * Set visibility to [View.VISIBLE] or [View.GONE] for all items of [List]
 */
@JvmName("setVisibleOrGone")
fun <ViewType : View> List<ViewType?>.setVisibleOrGone(isVisible: Boolean) =
    forEach { it?.isVisible = isVisible }

/**
 * Set visibility to [View.VISIBLE] or [View.INVISIBLE] for all items of [List]
 */
@JvmName("setVisibleOrInvisible")
fun <ViewType : View> List<ViewType?>.setVisibleOrInvisible(isVisible: Boolean) =
    forEach { it?.isInvisible = !isVisible }
