/*
 * Runs when an alarm set by AlarmUtil fires. It copies the intent's five string extras into
 * WorkManager Data and enqueues a one-time ScheduledWorker with that data, so the work runs
 * outside onReceive. A null intent is ignored.
 */
package score777.slg.com.score777.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.dorbeno.android.core.extensions.debug

import score777.slg.com.score777.fcm.Constants.NOTIFICATION_DESCRIPTION
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_ID
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_MESSAGE
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_TITLE
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_TYPE

/**
 *  Receives alarms scheduled by [AlarmUtil] and hands the notification data to [ScheduledWorker].
 */
class AppNotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            val id = intent.getStringExtra(NOTIFICATION_ID)
            val title = intent.getStringExtra(NOTIFICATION_TITLE)
            val message = intent.getStringExtra(NOTIFICATION_MESSAGE)
            val description = intent.getStringExtra(NOTIFICATION_DESCRIPTION)
            // AlarmUtil.scheduleAlarm puts no type extra, so for its alarms this is null and is
            // passed on as null.
            val type = intent.getStringExtra(NOTIFICATION_TYPE)
            debug(this, "---> NotificationBroadcastReceiver: received message: title = $title, message = $message")

            // The Data keys reuse the intent extra names, so the worker reads each value under the
            // same constant.
            val data = Data.Builder()
                .putString(NOTIFICATION_ID, id)
                .putString(NOTIFICATION_TITLE, title)
                .putString(NOTIFICATION_MESSAGE, message)
                .putString(NOTIFICATION_DESCRIPTION, description)
                .putString(NOTIFICATION_TYPE, type)
                .build()

            val notificationWork = OneTimeWorkRequest.Builder(ScheduledWorker::class.java)
                .setInputData(data)
                .build()

            // Each fired alarm enqueues a new, unnamed request, so two alarms for the same id
            // produce two separate work runs.
            WorkManager.getInstance(context).beginWith(notificationWork).enqueue()

            debug(this, "WorkManager is Enqueued.")
        }

    }

}
