/*
 * Exercises account flows from the app's start against the replacement servers: Google sign-in
 * through the launched MainActivity, e-mail registration driven by calling the auth use cases
 * directly, renaming, the profile's info tab, logout and the dialogs that nudge the user to sign
 * in or to rate the app. Server-side results are checked over plain HTTP with the stored token,
 * and the profile is parsed with Gson. Crashes are recorded from construction onwards; after each
 * test the servers are stopped first and then the recorded list must be empty, so any throwable
 * caught during the test fails it.
 */
package score777.slg.com.score777.ui.auth

import android.widget.TextView
import android.app.NotificationManager
import android.content.Intent
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import org.robolectric.Shadows.shadowOf
import score777.slg.com.score777.deliverPush
import score777.slg.com.score777.openDestination
import score777.slg.com.score777.tapNotification
import score777.slg.com.score777.tapStar
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.profile.userattraction.auth.AuthorizationDialogFragment
import score777.slg.com.score777.ui.profile.userattraction.feedback.FeedbackDialogFragment
import score777.slg.com.score777.ui.profile.userattraction.feedback.FeedbackRateUsDialogFragment
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.dorbeno.app.db.DbProvider
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import score777.slg.com.score777.ui.profile.ProfileFragment
import java.net.HttpURLConnection
import java.net.URL
import androidx.lifecycle.MutableLiveData
import androidx.navigation.findNavController
import com.android.arch.auth.core.data.entity.AuthError
import com.android.arch.auth.core.data.entity.AuthRequestStatus
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.app.domain.auth.ChangePasswordUseCase
import com.dorbeno.app.domain.auth.ForgotPasswordUseCase
import com.dorbeno.app.domain.auth.ResendTokenUseCase
import com.dorbeno.app.domain.auth.SignInUseCase
import com.dorbeno.app.domain.auth.SignUpUseCase
import com.dorbeno.app.domain.auth.VerifyTokenUseCase
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest
import com.dorbeno.uds.network.api.auth.ChangePasswordRequest
import com.dorbeno.uds.network.api.auth.ForgotPasswordRequest
import com.dorbeno.uds.network.api.auth.ResendTokenRequest
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest
import com.dorbeno.uds.network.api.profile.ProfileResponse
import com.dorbeno.uds.network.domain.SocialType
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.annotation.Config
import score777.slg.com.score777.AppTest
import score777.slg.com.score777.R
import score777.slg.com.score777.ShadowFirebaseInstanceId
import score777.slg.com.score777.await
import score777.slg.com.score777.getWithToken
import score777.slg.com.score777.launchMain
import score777.slg.com.score777.recordCrashes
import score777.slg.com.score777.idleUntil
import score777.slg.com.score777.signInWithGoogle
import score777.slg.com.score777.startServers
import score777.slg.com.score777.stopServers
import stubs.server.StubServers

/** Accounts, driven from the app's start against the replacement servers. */
@Config(shadows = [ShadowFirebaseInstanceId::class])
class AccountsTest : AppTest() {

  /**
   * Set up as the instance is built, before any test body runs, so crashes in app startup are
   * recorded too.
   */
  private val crashes = recordCrashes()

  @After
  fun stop() {
    // Stops the servers before the crash check, so they are shut down even when that assertion
    // throws.
    stopServers()
    assertEquals(emptyList<Throwable>(), crashes)
  }

  /**
   * getWithToken returns a pair whose second value is the body; Gson maps it onto ProfileResponse.
   */
  private fun profile(server: String, token: String?) =
    Gson().fromJson(getWithToken(server, "/api/v1/user/profile", token).second, ProfileResponse::class.java)

  @Test
  fun googleSignInSavesTheServersTokenShowsTheUserAndOpensNameEditingTheFirstTime() {
    val server = startServers().restUrl
    val main = launchMain()
    signInWithGoogle(main, "g-1001", "ann.lee@example.com", "Ann Lee")

    // The token is read from the app's shared preferences, where a successful sign-in leaves the
    // server's token.
    val token = SlgApplication.instance.sharedPrefs.token
    val profile = profile(server, token)
    assertEquals(listOf(SocialType.GOOGLE), profile.socialTypes)
    assertEquals("ann.lee@example.com", profile.userInfo.email)
    val title = main.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0).findViewById<TextView>(R.id.title_text_view)
    // The drawer header is filled asynchronously after sign-in, so the check waits until it shows
    // the server's name.
    idleUntil { title.text.toString() == profile.userInfo.name }
    assertEquals(profile.userInfo.name, title.text.toString())
    // On a first sign-in the app opens name editing, which is the nav_profile_details destination.
    assertEquals(R.id.nav_profile_details, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
  }

  @Test
  fun emailAccount_registerConfirmSignIn_wrongPasswordRefused_resetPassword() {
    startServers()
    val repository = KoinContextHandler.get().get<AuthRepository>()
    val email = "bo.ek@example.com"
    // Builds the same request for the fixed address each time; only the password changes. The push
    // token comes from the Firebase shadow.
    fun request(password: String) = AuthRequest(email, password, ShadowFirebaseInstanceId.TOKEN, "score777", "portal.example", "en")
    // Each call gets a fresh LiveData, lets the use case post into it, waits for the first Event
    // and reads its AuthResponse without consuming it.
    fun answer(call: (MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) -> Unit): AuthResponse<ApiAuthResponse> =
      MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>().also(call).await()!!.peekContent()

    assertEquals(AuthRequestStatus.SUCCESS, answer { SignUpUseCase(repository)(request("secret1"), it) }.status)
    // Signing in before the address is confirmed is refused with AccountNotActivatedAuthError.
    assertEquals(AuthError.AccountNotActivatedAuthError, answer { SignInUseCase(repository)(request("secret1"), it) }.error)
    assertEquals(AuthRequestStatus.SUCCESS, answer { ResendTokenUseCase(repository)(ResendTokenRequest(email, "score777", "portal.example"), it) }.status)
    // The confirmation token is the last mail the stub servers sent to this address.
    assertEquals(AuthRequestStatus.SUCCESS, answer { VerifyTokenUseCase(repository)(VerifyTokenRequest(StubServers.lastMail(email)!!), it) }.status)
    assertNotNull(answer { SignInUseCase(repository)(request("secret1"), it) }.data?.token)
    // Once the account is active, a second password is refused with WrongPasswordAuthError.
    assertEquals(AuthError.WrongPasswordAuthError, answer { SignInUseCase(repository)(request("secret2"), it) }.error)

    assertEquals(AuthRequestStatus.SUCCESS, answer { ForgotPasswordUseCase(repository)(ForgotPasswordRequest(email, "portal.example", "score777"), it) }.status)
    // lastMail now returns the reset mail sent just above, and its token sets the password to
    // secret2.
    assertEquals(AuthRequestStatus.SUCCESS, answer { ChangePasswordUseCase(repository)(ChangePasswordRequest("secret2", StubServers.lastMail(email)!!), it) }.status)
    // Proves the reset took effect: the password refused earlier now yields a token.
    assertTrue(answer { SignInUseCase(repository)(request("secret2"), it) }.data?.token != null)
  }

  @Test
  fun renameRefusesAnEmptyName_infoCountsTheServersFavourites_logoutEndsTheSessionAndClearsTheCache() {
    val server = startServers().restUrl
    val main = launchMain()
    signInWithGoogle(main, "g-1002", "cy.moe@example.com", "Cy Moe")
    val token = SlgApplication.instance.sharedPrefs.token
    val nav = main.findNavController(R.id.nav_host_fragment)
    // Name editing opens after sign-in and fills its field asynchronously, so both waits are
    // needed before the field is edited.
    idleUntil { main.findViewById<View>(R.id.name_edit_text)?.isShown == true }
    val name = main.findViewById<EditText>(R.id.name_edit_text)
    idleUntil { name.text.toString() == "Cy Moe" }

    name.setText("")
    main.findViewById<View>(R.id.save_button).performClick()
    // An empty name is refused locally with an alert, and the check below confirms the server's
    // name was left as it was.
    idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    val alert = ShadowDialog.getLatestDialog()
    assertEquals(main.getString(R.string.auth_message_name_length_incorrect), alert.findViewById<TextView>(android.R.id.message).text.toString())
    alert.dismiss()
    assertEquals("Cy Moe", profile(server, token).userInfo.name)

    name.setText("Cy Moe-Lund")
    main.findViewById<View>(R.id.save_button).performClick()
    // A valid save navigates away from name editing, so leaving that destination marks the save as
    // done.
    idleUntil { nav.currentDestination?.id != R.id.nav_profile_details }
    assertEquals("Cy Moe-Lund", profile(server, token).userInfo.name)

    // Two game favourites are added on the server directly, so the counts on the info tab can only
    // come from the server.
    post(server, "/api/v1/user/profile/favorite/add-list", token, """{"favoriteIds":["g-pd-41","g-pd-42"],"favoriteType":"GAME"}""")
    nav.navigate(R.id.nav_profile, bundleOf("startTab" to ProfileFragment.StartTab.INFO))
    // The games count is loaded asynchronously; the teams count stays "0" because only games were
    // added.
    idleUntil { main.findViewById<TextInputLayout>(R.id.games_text_input_layout)?.suffixText == "2" }
    assertEquals("2", main.findViewById<TextInputLayout>(R.id.games_text_input_layout).suffixText)
    assertEquals("0", main.findViewById<TextInputLayout>(R.id.teams_text_input_layout).suffixText)

    // The accounts button lives on the pager's second page.
    main.findViewById<ViewPager>(R.id.profile_view_pager).currentItem = 1
    idleUntil { main.findViewById<View>(com.dorbeno.app.R.id.accounts_button)?.isShown == true }
    main.findViewById<View>(com.dorbeno.app.R.id.accounts_button).performClick()
    idleUntil { main.findViewById<View>(R.id.google_logout_button)?.isShown == true }
    val logout = main.findViewById<TextView>(R.id.google_logout_button)
    assertEquals(main.getString(R.string.profile_logout), logout.text.toString())
    logout.performClick()
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    // Both conditions are awaited together, because clearing the token and navigating to all games
    // can finish in either order.
    idleUntil { SlgApplication.instance.sharedPrefs.token == null && nav.currentDestination?.id == R.id.nav_all_games }
    // The old token now gets 401, which shows the session was ended on the server and not only in
    // the app.
    assertEquals(401, getWithToken(server, "/api/v1/user/profile", token).first)
    assertNull(SlgApplication.instance.sharedPrefs.token)
    assertEquals(R.id.nav_all_games, nav.currentDestination?.id)
    // Waits for the cached user row to lose its name, which shows logout cleared the local cache.
    val user = KoinContextHandler.get().get<DbProvider>().getUser().await { it != null && it.name == null }
    assertNull(user?.name)
  }

  @Test
  fun theFirstFavouriteSignedOutNudgesToSignIn_threeGamesOpenedFromPushesAskForARatingThatLeadsToTheStore() {
    startServers()
    val main = launchMain()
    val nav = main.findNavController(R.id.nav_host_fragment)
    openDestination(main, R.id.nav_game_details, bundleOf("gameId" to "g-pd-43", "title" to "Premier Division"))
    // Starring while signed out shows the AuthorizationDialogFragment, and its positive button
    // leads to nav_auth.
    tapStar(main)
    val nudge = dialog(main, AuthorizationDialogFragment::class.java.simpleName)
    assertEquals(main.getString(R.string.user_attraction_authorization_message), nudge.findViewById<TextView>(android.R.id.message)!!.text.toString())
    nudge.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idleUntil { nav.currentDestination?.id == R.id.nav_auth }
    assertEquals(R.id.nav_auth, nav.currentDestination?.id)

    val notifications = main.getSystemService(NotificationManager::class.java)
    // Three game pushes, each opened from its notification. cancelAll before each push means
    // single() sees exactly one notification, and popBackStack returns to the previous screen
    // before the next push.
    for (type in listOf("GAME_STARTED", "GAME_HALFTIME", "GAME_FINISHED")) {
      notifications.cancelAll()
      deliverPush(mapOf("id" to "g-pd-43", "type" to type, "score" to "0:0"))
      idleUntil { shadowOf(notifications).allNotifications.isNotEmpty() }
      tapNotification(main, shadowOf(notifications).allNotifications.single())
      idleUntil { nav.currentDestination?.id == R.id.nav_game_details }
      nav.popBackStack()
    }
    // After the third game opened from a push, the rating dialog appears. Picking five stars leads
    // to the rate-us dialog, and its positive button starts an ACTION_VIEW intent for the store
    // URL.
    val rating = dialog(main, FeedbackDialogFragment.TAG)
    rating.findViewById<RadioButton>(com.dorbeno.app.R.id.rating_5_radio_button)!!.performClick()
    dialog(main, FeedbackRateUsDialogFragment.TAG).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idleUntil { shadowOf(main).peekNextStartedActivity() != null }
    val store = shadowOf(main).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, store.action)
    assertEquals(main.getString(R.string.google_play_url), store.dataString)
  }

  /** The alert of the dialog fragment shown under [tag]. */
  private fun dialog(main: MainActivity, tag: String): AlertDialog {
    // Waits until the fragment under this tag exists and its dialog is showing, then returns that
    // dialog.
    idleUntil { (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
    return (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
  }

  /**
   * Sends a JSON body as a POST with a bearer token and requires a 204 answer.
   */
  private fun post(server: String, path: String, token: String?, json: String) {
    val connection = URL("$server$path").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Authorization", "Bearer $token")
    connection.setRequestProperty("Content-Type", "application/json")
    // use closes the stream, which completes the body before responseCode sends the request and
    // reads the status.
    connection.outputStream.use { it.write(json.toByteArray()) }
    assertEquals(204, connection.responseCode)
  }
}
