package score777.slg.com.score777.ui.gamedetails

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import org.junit.After
import org.junit.Test
import score777.slg.com.score777.AppTest
import score777.slg.com.score777.R
import score777.slg.com.score777.idleUntil
import score777.slg.com.score777.launchMain
import score777.slg.com.score777.startServers
import score777.slg.com.score777.stopServers
import score777.slg.com.score777.ui.utils.navigateToGameDetails

class ExploreTest : AppTest() {
  @After fun stop() = stopServers()

  fun dump(v: View, depth: Int = 0) {
    val name = try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }
    val t = if (v is TextView) " '" + v.text + "'" else ""
    java.io.File("/tmp/dump.txt").appendText("\n" + "  ".repeat(depth) + v.javaClass.simpleName + " #" + name + " " + v.width + "x" + v.height + (if (v.visibility != View.VISIBLE) " vis=" + v.visibility else "") + t)
    if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
  }

  @Test
  fun explore() {
    startServers()
    val main = launchMain()
    idleUntil { false }
    val id = System.getProperty("gid", "g-pd-42")
    main.findNavController(R.id.nav_host_fragment).navigateToGameDetails(id, "T")
    idleUntil { false }
    idleUntil { false }
    dump(main.window.decorView)
  }
}
