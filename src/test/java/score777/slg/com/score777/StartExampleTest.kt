package score777.slg.com.score777

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start example (README: "Starting the app"), and the test of the app's start. It plays the host's part and no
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
  private fun todaysTeams(server: String): Set<String> = tournamentsOn(server).flatMap { it.games.orEmpty() }
    .flatMap { listOf(it.properties!!.host.name, it.properties!!.guest.name) }.toSet()

  private fun screenshot(view: View, file: File) {
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("Screenshot: ${file.absolutePath}")
  }
}
