package score777.slg.com.score777

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import score777.slg.com.score777.network.WebSocketService
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.splash.SplashScreenActivity
import stubs.server.StubEndpoints
import stubs.server.StubServers
import java.time.Duration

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
