package com.dorbeno.app.extension

import com.dorbeno.android.core.extensions.isToday
import com.dorbeno.android.core.extensions.orFalse
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Parses the server's stoppage time ("mm:ss"); the added minutes are the parsed date's minutes.
 */
val STOPPAGE_TIME_FORMATTER: DateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())

val OVERVIEW_DATE_TIME_FORMATTER: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

val TABLE_TIME_FORMATTER: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

/**
 * A new Date on every read, so elapsed times are measured against the current moment.
 */
val now: Date
    get() = Date()

/**
 * Milliseconds to seconds.
 */
fun Long.toSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(this)

/**
 * Seconds (the API's unix time) to milliseconds.
 */
fun Long.toMills(): Long = TimeUnit.SECONDS.toMillis(this)

fun Long.toDate(): Date = Date(this)

fun Calendar.toDate(): Date = time

/**
 * Sets the date, keeping the time of day. The month is zero-based, as in Calendar.
 */
fun Calendar.to(year: Int, month: Int, dayOfMonth: Int) {
    set(year, month, dayOfMonth)
}

/**
 * Moves the calendar to midnight of its day.
 */
fun resetTimeOfDay(calendar: Calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
}

/**
 * A copy at 00:00:00.000 of the same day; the receiver is left as it is.
 */
fun Calendar.toStartOfDay(): Calendar = (clone() as Calendar).apply { resetTimeOfDay(this) }

/**
 * A copy at 23:59:59.999 of the same day; the receiver is left as it is.
 */
fun Calendar.toEndOfDay(): Calendar = (clone() as Calendar).apply {
    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    set(Calendar.SECOND, 59)
    set(Calendar.MILLISECOND, 999)
}

/**
 * The date alone, in the default locale's style (DateFormat.SHORT, MEDIUM, LONG or FULL).
 */
fun Date.formatToString(style: Int = DateFormat.DEFAULT): String =
    DateFormat.getDateInstance(style, Locale.getDefault()).format(this)

/**
 * A null date is not today.
 */
fun Date?.isTodayDate(): Boolean = this?.isToday().orFalse()

/**
 * The receiver is in milliseconds.
 */
fun Long.isTodayDate(): Boolean = toDate().isToday()

fun Calendar.isEqualsDayOfYear(other: Calendar): Boolean =
    get(Calendar.YEAR) == other.get(Calendar.YEAR)
            && get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)

/**
 * The argument is in milliseconds.
 */
fun Calendar.isEqualsDayOfYear(mills: Long): Boolean =
    isEqualsDayOfYear(Calendar.getInstance().apply { timeInMillis = mills })

/**
 * True when [date] is at most [days] days after the receiver (both in milliseconds).
 */
fun Long.isLessDateOrEqual(date: Long, days: Int): Boolean =
    date - this <= TimeUnit.DAYS.toMillis(days.toLong())

/**
 * True when [date] is more than [days] days after the receiver (both in milliseconds).
 */
fun Long.isPastDate(date: Long, days: Int): Boolean =
    date - this > TimeUnit.DAYS.toMillis(days.toLong())

/**
 * The receiver is in milliseconds; the time is formatted with [formatter], the locale's short time
 * by default.
 */
fun Long.formatUnixTimeStampToGameStartTime(
    formatter: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
): String = formatter.format(Date(this))

/**
 * The receiver is in milliseconds; gives day and month, e.g. "24.05".
 */
fun Long.formatUnixTimeStampToGameEndDate(): String =
    SimpleDateFormat("dd.MM", Locale.getDefault()).format(Date(this))

/**
 * The receiver is a unix time in seconds; the key is the start of its day, in seconds, so all
 * times of one calendar day give the same key.
 */
fun Long.toDayKey(): Long =
    Calendar.getInstance().apply {
        timeInMillis = toMills()
        resetTimeOfDay(this)
    }.timeInMillis.toSeconds()
