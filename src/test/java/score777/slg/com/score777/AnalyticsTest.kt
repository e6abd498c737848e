package score777.slg.com.score777

import android.util.Log
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/** The screens' names reach Firebase Analytics, as its own log (tag FA, verbose) tells. */
class AnalyticsTest : AppTest() {

  companion object {
    /** `adb shell setprop log.tag.FA VERBOSE`, before the app starts: the SDK reads it once. */
    @JvmStatic
    @BeforeClass
    fun verbose() = ShadowLog.setLoggable("FA", Log.VERBOSE)
  }

  @After
  fun stop() = stopServers()

  @Test
  fun eachShownScreenSetsItsNameInFirebaseAnalytics() {
    startServers()
    val main = launchMain()
    main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.nav_leagues
    for (screen in listOf("SCREEN_ALL_GAMES_VIEW", "SCREEN_LEAGUES_VIEW")) {
      val line = "Setting current screen to name, class: $screen, $screen"
      idleUntil { ShadowLog.getLogsForTag("FA").any { it.msg == line } }
      assertTrue(line, ShadowLog.getLogsForTag("FA").any { it.msg == line })
    }
  }
}
