package score777.slg.com.score777

import org.junit.After
import org.junit.Before
import score777.slg.com.score777.ui.main.MainActivity

/** A test of the running app: the replacement servers started, then the app launched as Android does. */
abstract class StartedAppTest : AppTest() {

  protected lateinit var server: String
  protected lateinit var main: MainActivity

  @Before
  fun startApp() {
    server = startServers().restUrl
    main = launchMain()
  }

  @After
  fun stopApp() = stopServers()
}
