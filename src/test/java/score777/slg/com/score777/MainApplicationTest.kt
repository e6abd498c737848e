/*
 * Checks that the Koin context MainApplication starts can build every root-scope definition of a
 * fresh DiModuleBuilder module, each looked up by its primary type. The size check stops a
 * near-empty module from passing.
 */
package score777.slg.com.score777

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.RuntimeEnvironment
import score777.slg.com.score777.di.DiModuleBuilder

/** The app's start, first half: Android creates MainApplication, which starts Koin with DiModuleBuilder's module. */
class MainApplicationTest : AppTest() {

  @Test
  fun koinResolvesEveryDefinitionOfTheModule() {
    assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
    val koin = KoinContextHandler.get()
    val definitions = DiModuleBuilder().mainModule.rootScope.definitions
    assertTrue(definitions.size >= 20)
    definitions.forEach { assertNotNull(it.primaryType.toString(), koin.get<Any>(it.primaryType, null, null)) }
  }
}
