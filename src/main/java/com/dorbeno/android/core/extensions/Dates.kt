/*
 * Tells whether the date falls on the current day in the device's time zone.
 */
package com.dorbeno.android.core.extensions

import android.text.format.DateUtils
import java.util.Date

fun Date.isToday(): Boolean = DateUtils.isToday(time)
