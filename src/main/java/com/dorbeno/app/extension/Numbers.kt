/*
 * Small Int and Float conversions for display: sign flip, percentage, rating position, dp to
 * pixels and minute or percent strings.
 */
package com.dorbeno.app.extension

import android.content.Context
import android.util.DisplayMetrics

fun Int.revertSign() = -1 * this
/**
 * Integer division truncates, e.g. 7.percentsOf(50) = 350 / 100 = 3.
 */
fun Int.percentsOf(number: Int) = this * number / 100
fun Int.toRatingPosition() = this + 1
fun Float.convertDpToPixel(context: Context): Int {
    val metrics: DisplayMetrics = context.resources.displayMetrics
    // Scales by densityDpi / 160 and truncates, e.g. 10f at 480 dpi gives 30.
    return (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT * this).toInt()
}
/**
 * A null receiver gives null; 5 with the symbol gives "5 %".
 */
fun Int?.toPercentageString(withPercentSimbol: Boolean) = this?.let {
    "$it${if(withPercentSimbol) " %" else ""}"
}
/**
 * A match minute, e.g. 45 gives "45'".
 */
fun Int.toMinuteString() = "$this'"
/**
 * Added minutes, e.g. 3 gives "+3".
 */
fun Int.toAdditionalMinuteString() = "+$this"
