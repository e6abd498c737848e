/*
 * Runs as a WorkManager job that shows a notification built from its input data. The id, title,
 * message and description are read under keys from Constants, and any missing key becomes null.
 * They are passed to NotificationUtil.showNotification with no large icon.
 */
package score777.slg.com.score777.fcm

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.dorbeno.android.core.extensions.debug

import score777.slg.com.score777.fcm.Constants.NOTIFICATION_DESCRIPTION
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_ID
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_MESSAGE
import score777.slg.com.score777.fcm.Constants.NOTIFICATION_TITLE

class ScheduledWorker(appContext: Context,
                      workerParams: WorkerParameters)
    : Worker(appContext, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        debug(this, "---> ScheduledWorker START.")

        val id = inputData.getString(NOTIFICATION_ID)
        val title = inputData.getString(NOTIFICATION_TITLE)
        val message = inputData.getString(NOTIFICATION_MESSAGE)
        val description = inputData.getString(NOTIFICATION_DESCRIPTION)

        val notificationUtil = NotificationUtil(applicationContext)
        notificationUtil.showNotification(id, title, message, description)

        debug(this, "---> ScheduledWorker DONE.")

        // Success is returned even when notifications are disabled and nothing is shown, so
        // WorkManager never retries this job.
        return Result.success()
    }

}
