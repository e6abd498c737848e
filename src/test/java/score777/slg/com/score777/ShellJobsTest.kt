/*
 * Launches MainActivity through start() and checks the shell's jobs: bottom-bar and drawer
 * navigation, the drawer header following the local user, the no-connection overlay, the update
 * prompt, the interstitial ad and the in-app messaging display registrar. The @After method stops
 * the servers, and AppTest stops Koin. Results reach the main looper from other threads, so every
 * check first waits with idleUntil.
 */
package score777.slg.com.score777

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.profile.User
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.FirebaseApp
import com.google.firebase.platforminfo.UserAgentPublisher
import com.ironsource.mediationsdk.IronSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import score777.slg.com.score777.ui.connection.NoInternetConnectionFragment
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.profile.ProfileViewModel

/** The shell's jobs, each driven from the app's start. */
class ShellJobsTest : AppTest() {

  @After
  fun stop() = stopServers()

  /**
   * The servers start first so the system properties point at them before the app reads its
   * settings.
   */
  private fun start(): MainActivity {
    startServers()
    return launchMain()
  }

  @Test
  fun bottomNavigationAndDrawerReachTheirDestinationsAndTheHeaderShowsTheUser() {
    val main = start()
    val nav = main.findNavController(R.id.nav_host_fragment)
    val bottom = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
    for (id in listOf(R.id.nav_live_games, R.id.nav_leagues, R.id.nav_favorites, R.id.nav_all_games)) {
      bottom.selectedItemId = id
      // idleUntil gives up after five seconds without failing, so the assert that follows is what
      // reports a miss.
      idleUntil { nav.currentDestination?.id == id }
      assertEquals(id, nav.currentDestination?.id)
    }
    val drawer = main.findViewById<NavigationView>(R.id.navigation_view)
    for (id in listOf(R.id.nav_leagues, R.id.nav_favorites, R.id.nav_auth)) {
      // performIdentifierAction runs the menu's selection handling as a tap on the item would.
      drawer.menu.performIdentifierAction(id, 0)
      idleUntil { nav.currentDestination?.id == id }
      assertEquals(id, nav.currentDestination?.id)
    }

    val title = drawer.getHeaderView(0).findViewById<TextView>(R.id.title_text_view)
    assertEquals(main.getString(R.string.side_menu_auth_sign_in), title.text.toString())
    // The token is stored before the local user is updated. The test then expects the header to
    // show the user's name and the profile item to become visible.
    SlgApplication.instance.sharedPrefs.token = "token"
    ViewModelProvider(main, KoinContextHandler.get().get<ViewModelProvider.Factory>()).get(ProfileViewModel::class.java)
      .updateLocalUser(User(name = "Ann Lee", email = "ann@example.com"))
    idleUntil { title.text.toString() == "Ann Lee" }
    assertEquals("Ann Lee", title.text.toString())
    assertTrue(drawer.menu.findItem(R.id.nav_profile).isVisible)
  }

  @Test
  fun theOverlayAppearsWhenConnectivityIsLostAndGoesWhenItReturns() {
    val main = start()
    val connectivity = shadowOf(main.getSystemService(ConnectivityManager::class.java))
    val tag = NoInternetConnectionFragment::class.java.simpleName
    // The shadow's active network is set to disconnected Wi-Fi, then the broadcast Android would
    // send is delivered by hand. The overlay is found by its class's simple name as the fragment
    // tag.
    connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
      ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
    main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    idleUntil { main.supportFragmentManager.findFragmentByTag(tag) != null }
    assertTrue(main.supportFragmentManager.findFragmentByTag(tag)!!.requireView().isShown)

    connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
      ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    // The wait is for the fragment to be removed, not merely hidden.
    idleUntil { main.supportFragmentManager.findFragmentByTag(tag) == null }
    assertNull(main.supportFragmentManager.findFragmentByTag(tag))
  }

  @Test
  fun anAvailableUpdatePromptsTheFlow() {
    // The fake store reports an update with available version code 2.
    val store = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).apply { setUpdateAvailable(2) }
    // Overriding the AppUpdateManager binding before start() makes the app get the fake instead of
    // the real manager.
    loadKoinModules(module(override = true) { single<AppUpdateManager> { store } })
    start()
    idleUntil { ShadowDialog.getLatestDialog() != null }
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // Accepting the app's dialog should start the update flow, which the fake marks by showing its
    // confirmation dialog.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idleUntil { store.isConfirmationDialogVisible }
    assertTrue(store.isConfirmationDialogVisible)
  }

  @Test
  fun theInterstitialIsShownWhenReady() {
    start()
    // The interstitial's readiness is known only from this log message.
    idleUntil { ShadowLog.getLogs().any { it.msg == "onInterstitialAdReady(). ready" } }
    assertTrue(ShadowLog.getLogs().any { it.msg == "onInterstitialAdReady(). ready" })
    // Showing used the ad up.
    assertFalse(IronSource.isInterstitialReady())
  }

  @Test
  fun firebaseCallsTheInAppMessagingDisplayRegistrar() {
    start()
    // The user agent Firebase publishes lists the registered components, so it shows whether the
    // in-app messaging display registrar ran.
    val userAgent = FirebaseApp.getInstance().get(UserAgentPublisher::class.java).userAgent
    assertTrue(userAgent, "fire-fiamd/19.3.0" in userAgent)
  }
}
