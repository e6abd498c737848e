/*
 * Drives the started app under Robolectric through push messages and kick-off reminders, with the
 * Firebase instance id shadowed and crashes recorded for the whole test. Both tests first star a
 * game on its details screen. One then delivers pushes, checks that only the favourite game's push
 * yields a notification and what that notification says, and taps it to land back on the game. The
 * other sets up WorkManager as on a device, signs in, stars the game, fires the single alarm this
 * schedules and checks the reminder notification it leads to.
 */
package score777.slg.com.score777.fcm

import android.app.AlarmManager
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.startup.InitializationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import score777.slg.com.score777.StartedAppTest
import score777.slg.com.score777.R
import score777.slg.com.score777.ShadowFirebaseInstanceId
import score777.slg.com.score777.deliverPush
import score777.slg.com.score777.idleUntil
import score777.slg.com.score777.openDestination
import score777.slg.com.score777.recordCrashes
import score777.slg.com.score777.signInWithGoogle
import score777.slg.com.score777.tapNotification
import score777.slg.com.score777.tapStar
import score777.slg.com.score777.gameOn

/** Push notifications and kick-off reminders, against the replacement servers. */
@Config(shadows = [ShadowFirebaseInstanceId::class])
class PushTest : StartedAppTest() {

  /**
   * Recording starts when the instance is built, so it covers setup as well as the test body.
   */
  private val crashes = recordCrashes()

  /**
   * Any throwable recorded during the test fails it, and the assertion message lists what was
   * thrown.
   */
  @After
  fun noCrashes() = assertEquals(emptyList<Throwable>(), crashes)

  private fun game(id: String) = gameOn(server, id)

  /**
   * Every notification posted so far, read from the shadow NotificationManager.
   */
  private fun notifications() = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications

  @Test
  fun aPushForAFavouriteGameShowsItsNotification_oneForAnotherGameNone_tappingOpensTheGame() {
    val favourite = game("g-pd-43")
    openDestination(main, R.id.nav_game_details, bundleOf("gameId" to favourite.id, "title" to favourite.tournament!!.name))
    // Starring here is what makes this game a favourite for the pushes below.
    tapStar(main)
    // Leaves the details screen, so that the later check on the destination proves the tap
    // navigated.
    openDestination(main, R.id.nav_all_games, bundleOf())

    // This push is for another game id, and it must post nothing: single() below requires exactly
    // one notification.
    deliverPush(mapOf("id" to "g-lp-31", "type" to "GAME_GOAL", "minute" to "12", "score" to "1:0"))
    deliverPush(mapOf("id" to favourite.id, "type" to "GAME_GOAL", "minute" to "34", "score" to "1:0"))
    idleUntil { notifications().isNotEmpty() }
    val notification = notifications().single()
    val host = favourite.properties!!.host.name
    val guest = favourite.properties!!.guest.name
    // Title format is host, the score in brackets, then guest, for example "A [1:0] B" for the
    // score "1:0" pushed.
    assertEquals("$host [1:0] $guest", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
    // The text is the goal string filled with the pushed minute "34".
    assertEquals(main.getString(R.string.notification_game_goal, "34"), notification.extras.getString(NotificationCompat.EXTRA_TEXT))
    assertEquals(favourite.tournament!!.name, notification.extras.getString(NotificationCompat.EXTRA_SUB_TEXT))

    tapNotification(main, notification)
    val nav = main.findNavController(R.id.nav_host_fragment)
    idleUntil { nav.currentDestination?.id == R.id.nav_game_details }
    assertEquals(R.id.nav_game_details, nav.currentDestination?.id)
    // The game id reaches the details screen as its "gameId" argument.
    assertEquals(favourite.id, nav.currentBackStackEntry!!.arguments!!.getString("gameId"))
  }

  @Test
  fun theReminderAlarmOfAFavouriteGameLeadsToItsNotification() {
    // WorkManager initialised as on the device: androidx.startup's provider from the manifest,
    // which runs WorkManagerInitializer (default configuration, its own background executors). The
    // app's main process bears the package's name on a device, in the process and in its
    // ApplicationInfo (Robolectric leaves the latter unset, and WorkManager would then schedule
    // nothing in what it took for a secondary process).
    ShadowApplication.setProcessName(main.packageName)
    main.applicationInfo.processName = main.packageName
    Robolectric.setupContentProvider(InitializationProvider::class.java, "score777.slg.com.score777.androidx-startup")
    // A signed-in account is set up before starring, as in the other test's flow but through
    // Google sign-in.
    signInWithGoogle(main, "g-3001", "hal.ito@example.com", "Hal Ito")
    val favourite = game("g-pd-43")
    openDestination(main, R.id.nav_game_details, bundleOf("gameId" to favourite.id, "title" to favourite.tournament!!.name))
    tapStar(main)
    val alarms = shadowOf(main.getSystemService(AlarmManager::class.java))
    // Starring schedules the reminder, which can happen off the main thread, so the test waits
    // until an alarm appears.
    idleUntil { alarms.scheduledAlarms.isNotEmpty() }

    // Exactly one alarm is expected, and firing it has to lead to the notification.
    alarms.fireAlarm(alarms.scheduledAlarms.single())
    idleUntil { notifications().isNotEmpty() }
    val notification = notifications().single()
    // A reminder's title joins the team names with " - " and carries no score.
    assertEquals("${favourite.properties!!.host.name} - ${favourite.properties!!.guest.name}", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
    assertEquals(main.getString(R.string.notification_game_before_one_hour), notification.extras.getString(NotificationCompat.EXTRA_TEXT))
  }
}
