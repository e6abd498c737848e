package score777.slg.com.score777

import android.app.Activity
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import androidx.test.platform.app.InstrumentationRegistry
import androidx.navigation.findNavController
import com.dorbeno.app.SlgApplication
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Tournament
import com.google.android.material.tabs.TabLayout
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import score777.slg.com.score777.fcm.AppFirebaseMessagingService
import score777.slg.com.score777.network.WebSocketService
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.splash.SplashScreenActivity
import stubs.server.StubEndpoints
import stubs.server.StubServers
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

/** Runs the main looper until [done] holds or five seconds pass (background threads may post to it). */
fun idleUntil(done: () -> Boolean) {
  val end = System.currentTimeMillis() + 5000
  while (!done() && System.currentTimeMillis() < end) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(20)
  }
  shadowOf(Looper.getMainLooper()).idle()
}

/** Observes this LiveData and waits until its value passes [until]. */
fun <T> LiveData<T>.await(until: (T?) -> Boolean = { it != null }): T? {
  observeForever { }
  idleUntil { until(value) }
  return value
}

/** Starts the replacement servers on free ports and points the app's settings at them. */
fun startServers(): StubEndpoints = StubServers.start(tickMillis = 0).also {
  System.setProperty("score777.server", it.restUrl)
  System.setProperty("score777.feed", it.socketUrl)
}

fun stopServers() {
  StubServers.stop()
  System.clearProperty("score777.server")
  System.clearProperty("score777.feed")
}

/**
 * Android's process start as a device does it (Firebase's init provider, the bound socket service),
 * then the launcher activity, followed into the MainActivity it starts.
 */
fun launchMain(): MainActivity {
  // Android's own clock (System.currentTimeMillis inside the framework, e.g. DateUtils.isToday) reads the real time.
  SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
  val app = RuntimeEnvironment.getApplication()
  Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "score777.slg.com.score777.firebaseinitprovider")
  shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WebSocketService::class.java),
    Robolectric.buildService(WebSocketService::class.java).create().get().onBind(Intent()))

  val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
  shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
  val next = shadowOf(splash).nextStartedActivity
  assertEquals(MainActivity::class.java.name, next.component!!.className)
  return Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
}

/** The non-blank texts of the shown text views under [view]. */
fun texts(view: View): List<String> = when (view) {
  is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
  is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
  else -> emptyList()
}

/** The games of the day [days] from today by tournament, as the server lists them for the All-games list. */
fun tournamentsOn(server: String, days: Int = 0): List<Tournament> {
  val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
  val from = day.timeInMillis / 1000
  val json = URL("$server/api/games-by-day?sport=football&lang=en&domain=portal.example&from=$from&to=${from + 86399}&sort=true").readText()
  return Gson().fromJson(json, Array<Tournament>::class.java).toList()
}

/** The live games (and those finished in the last ten minutes), as the server lists them for the live list. */
fun liveNow(server: String): GetLiveTournamentsResponse {
  val now = System.currentTimeMillis() / 1000
  val json = URL("$server/api/get-live-games?sport=football&lang=en&domain=portal.example&fromEnd=${now - 600}&toEnd=$now&sort=true").readText()
  return Gson().fromJson(json, GetLiveTournamentsResponse::class.java)
}

/** The game [id] as the server gives it to the game's details. */
fun gameOn(server: String, id: String): Game = Gson().fromJson(URL("$server/api/game?lang=en&id=$id").readText(), Game::class.java)

/** [view] and every view under it. */
fun views(view: View): List<View> =
  listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** Whether the user can see [this]: shown, and laid out with a height. */
fun View.seen(): Boolean = isShown && height > 0

/**
 * The page a ViewPager shows now (its other pages are laid out beside it). Its place is taken from the current item, as
 * a smooth scroll to it (a tab selected) runs only while the pager is drawn.
 */
fun currentPage(pager: ViewPager): View = pagerChild(pager)!!

private fun pagerChild(pager: ViewPager) = (0 until pager.childCount).map { pager.getChildAt(it) }
  .firstOrNull { it.left == pager.currentItem * (pager.width + pager.pageMargin) && it.isShown }

/** Selects the tab titled [title] of a details screen (game, team, tournament) and returns the page it shows. */
fun detailsPage(main: MainActivity, title: String): View {
  fun tabs() = main.findViewById<TabLayout?>(R.id.details_tab_layout)
  idleUntil { tabs()?.let { tabs -> (0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text == title } } == true }
  val tabs = tabs()!!
  val tab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }
  tab.select()
  val pager = main.findViewById<ViewPager>(R.id.details_view_pager)
  settleUntil { pager.currentItem == tab.position && pagerChild(pager) != null }
  return currentPage(pager)
}

/** As [idleUntil], letting the main looper's clock run on (animations, layout passes, timers) while it waits. */
fun settleUntil(done: () -> Boolean) = idleUntil {
  shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
  done()
}

/**
 * Signs in with Google from the auth screen as a user does: the Google button, then Google's part
 * played as the SDK hands it back (the activity result carrying the signed-in account); the app's
 * own code does the rest against the replacement server. Needs [ShadowFirebaseInstanceId] for the
 * FCM token. Returns once the server's token is saved.
 */
fun signInWithGoogle(main: MainActivity, id: String, email: String, name: String) {
  main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_auth)
  idleUntil { main.findViewById<View>(com.dorbeno.app.R.id.google_button) != null }
  main.findViewById<View>(com.dorbeno.app.R.id.google_button).performClick()
  val request = shadowOf(main).nextStartedActivityForResult
  // The account as Google's SignInHubActivity hands it back (the SDK's own JSON form of an account).
  val account = GoogleSignInAccount.zaa("""{"id":"$id","email":"$email","displayName":"$name",
    "expirationTime":${System.currentTimeMillis() / 1000 + 3600},"obfuscatedIdentifier":"$id","grantedScopes":[]}""")
  shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
  idleUntil { SlgApplication.instance.sharedPrefs.token != null }
}

/** GET [path] of the REST server with the bearer [token]: the status and the body. */
fun getWithToken(server: String, path: String, token: String?): Pair<Int, String> {
  val connection = URL("$server$path").openConnection() as HttpURLConnection
  token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
  val status = connection.responseCode
  return status to ((if (status < 400) connection.inputStream else connection.errorStream)?.reader()?.readText() ?: "")
}

/**
 * Records from now on the exceptions no thread catches (on a device, they end the app's process);
 * a test asserts the list stays empty.
 */
fun recordCrashes(): List<Throwable> =
  CopyOnWriteArrayList<Throwable>().also { crashes -> Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e } }

/** Opens the navigation destination [destination] with [args], as Navigator.kt does. */
fun openDestination(main: MainActivity, destination: Int, args: Bundle) {
  main.findNavController(R.id.nav_host_fragment).navigate(destination, args)
  idleUntil { main.findNavController(R.id.nav_host_fragment).currentDestination?.id == destination }
}

/** Taps the star (action_favorite) of the shown details screen's toolbar once its subject has loaded from the server. */
fun tapStar(main: MainActivity) {
  fun item() = views(main.window.decorView).filterIsInstance<Toolbar>().filter { it.isShown }
    .firstNotNullOfOrNull { it.menu.findItem(R.id.action_favorite) } as MenuItemImpl?
  idleUntil { item() != null }
  // The subject (game, team) is asked from the server once the screen is up; give it time to arrive.
  idleUntil { false.also { Thread.sleep(50) } }
  item()!!.invoke()
}

/** Android delivering an FCM data message to the app's messaging service, created as Android creates it. */
fun deliverPush(data: Map<String, String>): AppFirebaseMessagingService =
  Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().also {
    it.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())
  }

/**
 * The user tapping [notification]: its PendingIntent fires, and Android hands the started intent to
 * the running single-top MainActivity (onNewIntent). Returns that intent.
 */
fun tapNotification(main: MainActivity, notification: Notification): Intent {
  notification.contentIntent.send()
  val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
  assertEquals(MainActivity::class.java.name, intent.component!!.className)
  InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent)
  return intent
}
