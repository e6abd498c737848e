/*
 * Holds the key names shared by the FCM data payload and by the extras and WorkManager data of
 * scheduled notifications.
 */
package score777.slg.com.score777.fcm

object Constants {

    const val KEY_ID = "id"
    const val KEY_TYPE = "type"
    const val KEY_MINUTE = "minute"
    const val KEY_SCORE = "score"

    const val NOTIFICATION_ID = "id"
    const val NOTIFICATION_TITLE = "title"
    const val NOTIFICATION_MESSAGE = "message"
    const val NOTIFICATION_DESCRIPTION = "description"
    const val NOTIFICATION_TYPE = "type"

}
