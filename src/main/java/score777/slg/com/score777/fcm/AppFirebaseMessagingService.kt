/*
 * Turns FCM data messages into Push objects keyed by game id, and shows a notification only once
 * the matching favorite game has been loaded from the local database. onCreate builds a
 * FavoriteGamesViewModel and observes its localFavoriteGame. onMessageReceived stores the push and
 * asks the view model for that game. The observer then takes the push out, shows the notification
 * and, for a cancelled game, cancels the reminder alarm scheduled under the same id. onCreate must
 * run before any message arrives so that viewModel is set.
 */
package score777.slg.com.score777.fcm

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.app.common.entity.firebase.Push
import com.dorbeno.app.common.entity.firebase.PushType
import com.dorbeno.app.db.DbProvider
import com.dorbeno.app.db.favorites.FavoriteGameWithTeams

import org.koin.android.ext.android.inject

import java.util.concurrent.ConcurrentHashMap

import score777.slg.com.score777.fcm.Constants.KEY_ID
import score777.slg.com.score777.fcm.Constants.KEY_MINUTE
import score777.slg.com.score777.fcm.Constants.KEY_SCORE
import score777.slg.com.score777.fcm.Constants.KEY_TYPE
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel

class AppFirebaseMessagingService : FirebaseMessagingService() {

    private val viewModelFactory: ViewModelProvider.Factory by inject()

    private val dbProvider: DbProvider by inject()

    lateinit var viewModel: FavoriteGamesViewModel

    /**
     * Messages arrive on a background thread while the observer runs on the main thread, hence the
     * concurrent map. A second push for the same id before the game loads replaces the first.
     */
    val inputMessages = ConcurrentHashMap<String, Push>()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        debug(this, "---> Firebase: received message: ${remoteMessage.data}")

        // The database is opened before the view model is asked to read from it.
        dbProvider.openDb(this)

        remoteMessage.data.let {
            val id = it[KEY_ID]

            if(id != null) {
                // When the message has no type value, Gson returns null for the null string, and
                // the message is dropped.
                val type = Gson().fromJson(it[KEY_TYPE], PushType::class.java)

                if (type != null) {
                    val push = Push(id, it[KEY_MINUTE], it[KEY_SCORE], type)

                    // Kept until the favorite game for this id is loaded
                    inputMessages[id] = push
                    viewModel.requestLocalFavorite(id)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        val model = viewModelFactory.create(FavoriteGamesViewModel::class.java)
        // A Service is not a LifecycleOwner, so observeForever is used, and onDestroy must remove
        // the observer by hand.
        model.localFavoriteGame.observeForever(gameObserver)
        viewModel = model
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.localFavoriteGame.removeObserver(gameObserver)
    }

    val gameObserver = object : Observer<FavoriteGameWithTeams> {
        override fun onChanged(gameWithTeams: FavoriteGameWithTeams?) {
            debug(this@AppFirebaseMessagingService, "gameObserver: $gameWithTeams")

            gameWithTeams?.let {
                // Only a game with a stored push triggers a notification, once: the push is taken
                // out, so later emissions (any write to the tables) show nothing again.
                inputMessages.remove(it.game.gameId)?.let { push ->
                    showNotification(gameWithTeams, push)
                    checkForCancelReminder(push)
                }
            }
        }
    }

    private fun checkForCancelReminder(push: Push) {
        if (PushType.GAME_CANCELED == push.type) {
            // This relies on the reminder alarm having been scheduled with the game id as its id,
            // because AlarmUtil matches alarms by the id's hash.
            AlarmUtil(this).cancel(push.id)
        }
    }

    private fun showNotification(gameWithTeams: FavoriteGameWithTeams, push: Push) {
        val notificationUtil = NotificationUtil(this)

        notificationUtil.showNotification(
            push.id,
            notificationUtil.createTitle(push, gameWithTeams),
            notificationUtil.run { createMessage(push) },
            gameWithTeams.tournament.name,
            notificationUtil.largeIcon(push.type)
        )
    }

    /**
     * The new token is only logged here.
     */
    override fun onNewToken(token: String) {
        debug(this,"---> Refreshed token: $token")
    }

}
