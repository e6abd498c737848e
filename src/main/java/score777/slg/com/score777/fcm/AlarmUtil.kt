/*
 * Schedules and cancels wake-up alarms that deliver notification data to
 * AppNotificationBroadcastReceiver at a given wall-clock time. Scheduling and cancelling both
 * build a broadcast PendingIntent whose request code is the id's hash. Intent matching ignores
 * extras, so a later cancel with the same id finds the alarm that scheduleAlarm set.
 */
package score777.slg.com.score777.fcm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.dorbeno.android.core.extensions.debug

import score777.slg.com.score777.fcm.Constants.NOTIFICATION_DESCRIPTION
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_ID
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_MESSAGE
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_TITLE

class AlarmUtil(val context: Context) {

    private fun alarmManager(): AlarmManager {
        return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    // The request code is derived from the id so the same alarm can be cancelled later
    private fun pendingIntent(alarmIntent: Intent, id: String): PendingIntent {
        return PendingIntent.getBroadcast(context, id.hashCode(), alarmIntent, PendingIntent.FLAG_IMMUTABLE)
    }

    fun cancel(id: String?) {
        // A null id does nothing.
        id?.let { id ->
            val alarmIntent = Intent(context, AppNotificationBroadcastReceiver::class.java)
            // A bare intent to the same receiver is enough here, because the extras set in
            // scheduleAlarm play no part in matching the stored PendingIntent.
            alarmManager().cancel(pendingIntent(alarmIntent, id))
        }
    }

    /**
     * The date is epoch milliseconds, since RTC_WAKEUP measures against the wall clock and wakes
     * the device when it fires.
     */
    fun scheduleAlarm(id: String, date: Long, title: String?, message: String?, description: String?) {
        debug(this, "---> AlarmUtil: id = $id, date = $date, title = $title, message = $message")

        val alarmManager = alarmManager()

        val alarmIntent = Intent(context, AppNotificationBroadcastReceiver::class.java).apply {
            putExtra(NOTIFICATION_ID, id)
            putExtra(NOTIFICATION_TITLE, title)
            putExtra(NOTIFICATION_MESSAGE, message)
            putExtra(NOTIFICATION_DESCRIPTION, description)
        }

        val pendingIntent = pendingIntent(alarmIntent, id)

        // setExactAndAllowWhileIdle exists from API 23 and still fires in Doze. Older devices fall
        // back to set, which the system may deliver late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                date,
                pendingIntent
            )
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, date, pendingIntent)
        }
    }
}
