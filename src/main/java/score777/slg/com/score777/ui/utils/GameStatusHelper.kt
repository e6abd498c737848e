/*
 * Derives live match minutes and pre-match countdown text from a start timestamp and the current
 * device time, which is read again on every call. For live play, the status picks a PeriodType and
 * the elapsed time becomes an absolute match minute. The enum then clamps that minute to the
 * period limit or splits off the added time. Before kickoff, the remaining time is shown as a
 * plural day count from 24 hours on, and as HH:MM:SS below that.
 */
package score777.slg.com.score777.ui.utils

import android.content.Context
import com.dorbeno.app.extension.toDate
import com.dorbeno.uds.network.domain.Status
import java.util.Date
import score777.slg.com.score777.R

object GameStatusHelper {

    const val MILLISECONDS_PER_SECOND: Long = 1_000L
    const val SECONDS_PER_MINUTE: Long = 60L

    const val REMAINED_TIME_FORMAT = "%02d:%02d:%02d"
    const val MINUTES_PER_HOUR: Long = 60L
    const val HOUR_PER_DAY: Long = 24L
    const val UNDEFINED_REMAINED_TIME = "—"

    const val MAX_ADDITIONAL_TIME = 99

    /**
     * Returns the minutes played past the period limit, capped at 99, and 0 inside regular time.
     * It returns null when the date is missing or the status maps to no period. Example: 48 match
     * minutes in FIRST_HALF gives 48 - 45 = 3.
     */
    fun getMatchPeriodAdditionalTime(matchStatus: Status?, startMatchDate: Long?): Int? {
        if (startMatchDate != null) {
            val periodType = getMatchPeriodType(matchStatus)
            if (periodType != null) {
                val allMinutes = getAllMinutes(startMatchDate, periodType)
                return periodType.getPeriodExtraMinutes(allMinutes)
            }
        }

        return null
    }

    /**
     * Takes the same inputs as the added-time method but returns the match minute clamped to the
     * period limit, so 97 in SECOND_HALF gives 90.
     */
    fun getMatchPeriodTime(status: Status?, startMatchDate: Long?): Int? {
        if (startMatchDate != null) {
            val periodType = getMatchPeriodType(status)
            if (periodType != null) {
                val allMinutes = getAllMinutes(startMatchDate, periodType)
                return periodType.getPeriodMinutes(allMinutes)
            }
        }

        return null
    }

    // Current match minute: time since the period start plus the length of the preceding periods, at least 1.
    private fun getAllMinutes(timeMs: Long, period: PeriodType): Int {
        val now = Date()
        val seconds = (now.time - timeMs) / MILLISECONDS_PER_SECOND
        val currentMinute = seconds / SECONDS_PER_MINUTE % MINUTES_PER_HOUR
        // Elapsed hours wrap modulo 24, so a span longer than a day counts up from zero again.
        val inHours = seconds / (SECONDS_PER_MINUTE * MINUTES_PER_HOUR) % HOUR_PER_DAY
        // The +1 makes the first started minute count as minute 1. Example: 630 s into SECOND_HALF
        // gives 0*60 + 10 + 45 + 1 = 56.
        val result = inHours * MINUTES_PER_HOUR + currentMinute + period.prevPeriodDurations + 1
        // A start time in the future can make the sum zero or negative in FIRST_HALF, and that
        // result is raised to 1.
        return if (result > 0) result.toInt() else 1
    }

    private fun getMatchPeriodType(matchStatus: Status?): PeriodType? {
        // ONE_HOUR and TWO_HOURS count as the second half. Any other status, or null, gives null,
        // which makes both public minute methods return null.
        return when (matchStatus) {
            Status.FIRST_HALF -> PeriodType.FIRST_HALF
            Status.ONE_HOUR -> PeriodType.SECOND_HALF
            Status.TWO_HOURS -> PeriodType.SECOND_HALF
            Status.FIRST_EXTRA -> PeriodType.FIRST_EXTRA
            Status.SECOND_EXTRA -> PeriodType.SECOND_EXTRA
            Status.SECOND_HALF -> PeriodType.SECOND_HALF
            else -> null
        }
    }

    fun getRemainedTimeText(context: Context, startMatchDate: Long
    ): String? {
        val remainedTime = getRemainedTime(startMatchDate)
        val remainedDaysCount: Int? = getRemainedDays(startMatchDate)
        // The day branch is checked first, and getRemainedDays is non-null only from 24 whole
        // hours on, so the HH:MM:SS branch only sees spans under a day. Example: 36 h left rounds
        // to 2 days, 23 h gives 23:00:00, and a past start gives null.
        return when {
            remainedDaysCount != null && remainedDaysCount > 0 -> context.resources.getQuantityString(
                R.plurals.game_remained_days, remainedDaysCount, remainedDaysCount)

            remainedTime > 0L -> String.format(
                REMAINED_TIME_FORMAT, getHours(remainedTime), getMinutes(remainedTime), getSeconds(remainedTime));

            else -> null
        }
    }

    private fun getRemainedTime(startMatchDate: Long
    ): Long {
        val now = Date()
        val matchDate = startMatchDate.toDate()
        return matchDate.time - now.time
    }

    private fun getSeconds(ms: Long): Long {
        return ms / MILLISECONDS_PER_SECOND % SECONDS_PER_MINUTE
    }

    private fun getMinutes(ms: Long): Long {
        return ms / (SECONDS_PER_MINUTE * MILLISECONDS_PER_SECOND) % MINUTES_PER_HOUR
    }

    private fun getFullHours(ms: Long): Long {
        return ms / (MINUTES_PER_HOUR * SECONDS_PER_MINUTE * MILLISECONDS_PER_SECOND)
    }

    private fun getHours(ms: Long): Long {
        return ms / (MINUTES_PER_HOUR * SECONDS_PER_MINUTE * MILLISECONDS_PER_SECOND) % HOUR_PER_DAY
    }

    private fun getDays(ms: Long): Long {
        return Math.round(ms.toDouble() / (MINUTES_PER_HOUR * SECONDS_PER_MINUTE * HOUR_PER_DAY * MILLISECONDS_PER_SECOND))
    }

    fun getRemainedDays(startMatchDate: Long?): Int? {
        if (startMatchDate == null) {
            return null
        }
        val remainedTime = getRemainedTime(startMatchDate)
        val fullDays = getDays(remainedTime).toInt()
        val fullHours = getFullHours(remainedTime)
        return if (fullHours >= HOUR_PER_DAY) fullDays else null
    }

    /**
     * minutesLimit is the match minute where the period's regular time ends. prevPeriodDurations
     * is the minutes of the periods before it, which getAllMinutes adds to the time spent in this
     * period.
     */
    enum class PeriodType(val minutesLimit: Int, val prevPeriodDurations: Int) {
        FIRST_HALF(45, 0),
        SECOND_HALF(90,45),
        FIRST_EXTRA(105,90),
        SECOND_EXTRA(120, 105),
        STARTED_ONLY(120, 0);

        fun getPeriodMinutes(minutes: Int): Int {
            return when {
                minutes in 0..minutesLimit -> minutes
                else -> minutesLimit
            }
        }

        fun getPeriodExtraMinutes(minutes: Int): Int? {
            val extraMin = minutes - minutesLimit
            return when {
                extraMin in 1..MAX_ADDITIONAL_TIME -> extraMin
                extraMin > MAX_ADDITIONAL_TIME -> MAX_ADDITIONAL_TIME
                else -> 0
            }
        }
    }
}
