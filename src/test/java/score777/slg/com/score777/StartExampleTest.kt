package score777.slg.com.score777

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import com.google.gson.Gson
import com.dorbeno.uds.network.domain.Tournament
import java.io.File
import java.net.URL
import java.util.Calendar

/**
 * The start example (README: "Starting the app"), and J01's test. It plays the host's part and no
 * more: the replacement servers run, Android's process start (Firebase's init provider, the bound
 * socket service) is done as a device would, the launcher activity is launched and followed into
 * MainActivity. It prints the texts of the screen shown and saves a screenshot under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExampleTest : AppTest() {

  @After
  fun stop() = stopServers()

  @Test
  fun theSplashLeadsToTheAllGamesScreenWithTodaysGames() {
    val servers = startServers()
    val main = launchMain()
    val today = todaysTeams(servers.restUrl)
    idleUntil { texts(main.window.decorView).any { it in today } }
    val shown = texts(main.window.decorView)
    println("Screen shown:\n" + shown.joinToString("\n"))
    assertTrue(shown.toString(), shown.any { it in today })
    screenshot(main.window.decorView, File("target/start-example.png"))
  }

  /** The teams of today's games, as the server lists them. */
  private fun todaysTeams(server: String): Set<String> {
    val day = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
    val from = day.timeInMillis / 1000
    val json = URL("$server/api/games-by-day?sport=football&lang=en&domain=portal.example&from=$from&to=${from + 86399}&sort=true").readText()
    return Gson().fromJson(json, Array<Tournament>::class.java).flatMap { it.games.orEmpty() }
      .flatMap { listOf(it.properties!!.host.name, it.properties!!.guest.name) }.toSet()
  }

  private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
  }

  private fun screenshot(view: View, file: File) {
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("Screenshot: ${file.absolutePath}")
  }
}
