package com.dorbeno.app.ui.utils

import com.dorbeno.app.extension.toDate
import com.dorbeno.app.extension.toStartOfDay
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Calendar-day maths for the games calendar tabs.
 */
class CalendarHelper {

    /**
     * True when the two dates are at most [selectedDays] calendar days apart.
     */
    fun isNearestDates(firstDate: Date, secondDate: Date, selectedDays: Int): Boolean =
        abs(daysBetween(firstDate, secondDate)) <= selectedDays

    /**
     * The days from [selectedDays] days before today to [selectedDays] days after it, each at
     * midnight; 3 gives seven days.
     */
    fun getDatesRange(selectedDays: Int): List<Date> {
        val today = Calendar.getInstance().toStartOfDay()
        return (-selectedDays..selectedDays).map { offset ->
            (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, offset) }.toDate()
        }
    }

    private fun daysBetween(firstDate: Date, secondDate: Date): Long {
        val first = startOfDay(firstDate).timeInMillis
        val second = startOfDay(secondDate).timeInMillis
        // Rounded, so a day of 23 or 25 hours (a daylight saving change) still counts as one.
        return ((second - first).toDouble() / TimeUnit.DAYS.toMillis(1)).roundToLong()
    }

    private fun startOfDay(date: Date): Calendar =
        Calendar.getInstance().apply { time = date }.toStartOfDay()
}
