/*
 * Builds and posts match-event notifications for favourite games and checks whether the user
 * allows them. createMessage, createTitle and largeIcon each turn a Push type into text or a
 * drawable, and a caller passes their results to showNotification. showNotification reads
 * enabledNotifications, builds a MainActivity intent and a notification, creates the default
 * channel on Android O and later, and posts it. Both the PendingIntent request code and the
 * notification id come from the hash of the game id, so pushes for the same game replace each
 * other.
 */
package score777.slg.com.score777.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.firebase.Push
import com.dorbeno.app.common.entity.firebase.PushType
import com.dorbeno.app.db.favorites.FavoriteGameWithTeams

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.main.MainActivity

class NotificationUtil(val context: Context) {

    /**
     * On O and later an empty channel id yields false. A channel that does not exist yet counts as
     * enabled, so the first push can still pass before showNotification creates the channel.
     * Before O only the app-wide switch is checked.
     */
    fun enabledNotifications(channelId: String = context.getString(R.string.notification_default_channel_id)): Boolean {
        var state = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(channelId)) {
                val notificationManager: NotificationManager = notificationManager()
                val channel: NotificationChannel? = notificationManager.getNotificationChannel(channelId)
                state = notificationManager.areNotificationsEnabled() && (channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE)
            }
        } else {
            state = NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
        return state
    }

    private fun logAnalytics(id: String?) {
        // A null id is logged as "empty", so the event always carries an entity id.
        Analytics.log(AnalyticsFields.Events.NOTIFICATION_RECEIVED, AnalyticsFields.Params.ENTITY_ID to (id ?: "empty"))
    }

    private fun notificationManager(): NotificationManager { 
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * This is a member extension, so it can only be called where both a Context and this
     * NotificationUtil are in scope. Goal, substitution and card messages format push.minute into
     * the string.
     */
    fun Context.createMessage(push: Push) =
            when (push.type) {
                PushType.GAME_CANCELED -> getString(R.string.notification_game_canceled)
                PushType.GAME_POSTPONED -> getString(R.string.notification_game_postponed)
                PushType.GAME_STARTED -> getString(R.string.notification_game_started)
                PushType.GAME_FINISHED -> getString(R.string.notification_game_finished)
                PushType.GAME_HALFTIME -> getString(R.string.notification_game_halftime)
                PushType.GAME_GOAL -> getString(R.string.notification_game_goal, push.minute)
                PushType.GAME_SUBSTITUTION -> getString(R.string.notification_game_substitution, push.minute)
                PushType.GAME_YELLOW_CARD -> getString(R.string.notification_game_yellow_card, push.minute)
                PushType.GAME_RED_CARD -> getString(R.string.notification_game_red_card, push.minute)
            }

    /**
     * For a game with host name A and guest name B, a started game gives "A - B". Finished,
     * halftime and goal pushes also put push.score in brackets between the team names.
     */
    fun createTitle(push: Push, favoriteGameWithTeams: FavoriteGameWithTeams) =
            when (push.type) {
                PushType.GAME_CANCELED,
                PushType.GAME_POSTPONED,
                PushType.GAME_STARTED,
                PushType.GAME_SUBSTITUTION,
                PushType.GAME_YELLOW_CARD,
                PushType.GAME_RED_CARD -> "${favoriteGameWithTeams.hostTeam.name} - ${favoriteGameWithTeams.guestTeam.name}"
                PushType.GAME_FINISHED,
                PushType.GAME_HALFTIME,
                PushType.GAME_GOAL -> "${favoriteGameWithTeams.hostTeam.name} [${push.score}] ${favoriteGameWithTeams.guestTeam.name}"
            }

    /**
     * Returns a drawable resource id, which showNotification decodes into a bitmap when it is
     * passed as largeIcon.
     */
    fun largeIcon(type: PushType) =
            when (type) {
                PushType.GAME_CANCELED -> R.drawable.ic_notification_game_canceled
                PushType.GAME_POSTPONED -> R.drawable.ic_notification_game_postponed
                PushType.GAME_STARTED -> R.drawable.ic_notification_game_started
                PushType.GAME_FINISHED -> R.drawable.ic_notification_game_finished
                PushType.GAME_HALFTIME -> R.drawable.ic_notification_game_halftime
                PushType.GAME_GOAL -> R.drawable.ic_notification_game_goal
                PushType.GAME_SUBSTITUTION -> R.drawable.ic_notification_game_substitution
                PushType.GAME_YELLOW_CARD -> R.drawable.ic_notification_game_yellow_card
                PushType.GAME_RED_CARD -> R.drawable.ic_notification_game_red_card 
            }

    /**
     * description is used both as the notification subtext and as the "title" extra for
     * MainActivity. The analytics event is logged even when notifications are disabled.
     */
    fun showNotification(id: String?, title: String?,
                         message: String?, description: String?,
                         largeIcon: Int? = null) {
        debug(context, "---> NotificationUtil: show notification: title = $title, message = $message")

        val channelId = context.getString(R.string.notification_default_channel_id) 
        debug(context, "---> NotificationUtil: enabled notifications = ${enabledNotifications(channelId)}")

        if (enabledNotifications(channelId)) {
            val intent = Intent(context, MainActivity::class.java).apply {
                // MainActivity reads these extra keys, so renaming them breaks opening the game.
                putExtra("gameId", id)
                putExtra("title", description)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            // The request code matches the notification id, so each game gets its own
            // PendingIntent. Every push with a null id shares request code 0 and notification slot
            // 0.
            val pendingIntent = PendingIntent.getActivity(context, id?.hashCode() ?: 0, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val builder = NotificationCompat.Builder(context, channelId)
                    .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setSmallIcon(R.drawable.ic_notification_silhoette)
                    .setLargeIcon(largeIcon?.let { BitmapFactory.decodeResource(context.resources, it) })
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSubText(description)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

            val notificationManager = notificationManager()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Posting on O and later needs a registered channel, so the channel is created
                // before notify. Calling this again with the same id leaves an existing channel's
                // importance as it is.
                val channel = NotificationChannel(channelId,
                        context.getString(R.string.notification_default_channel_name),
                        NotificationManager.IMPORTANCE_HIGH)

                notificationManager.createNotificationChannel(channel)
            }

            // A later push with the same id replaces this notification instead of adding a new
            // one.
            notificationManager.notify(id?.hashCode() ?: 0, builder.build())
		} 

        logAnalytics(id)
    }

}
