package score777.slg.com.score777

import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * A test under Robolectric, which creates MainApplication (and so starts Koin) for every test;
 * Koin's context outlives the test in Robolectric's class loader, so it is stopped after each.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

  @After
  fun stopDi() {
    stopKoin()
  }
}
