package score777.slg.com.score777

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf
import stubs.server.StubEndpoints
import stubs.server.StubServers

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
