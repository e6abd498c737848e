package score777.slg.com.score777.ui.auth

import android.widget.TextView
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
import score777.slg.com.score777.idleUntil
import score777.slg.com.score777.signInWithGoogle
import score777.slg.com.score777.startServers
import score777.slg.com.score777.stopServers
import stubs.server.StubServers

/** Accounts (issue 13, J35–J38), driven from the app's start against the replacement servers. */
@Config(shadows = [ShadowFirebaseInstanceId::class])
class AccountsTest : AppTest() {

  @After
  fun stop() = stopServers()

  private fun profile(server: String, token: String?) =
    Gson().fromJson(getWithToken(server, "/api/v1/user/profile", token).second, ProfileResponse::class.java)

  @Test
  fun j35_googleSignInSavesTheServersTokenShowsTheUserAndOpensNameEditingTheFirstTime() {
    val server = startServers().restUrl
    val main = launchMain()
    signInWithGoogle(main, "g-1001", "ann.lee@example.com", "Ann Lee")

    val token = SlgApplication.instance.sharedPrefs.token
    val profile = profile(server, token)
    assertEquals(listOf(SocialType.GOOGLE), profile.socialTypes)
    assertEquals("ann.lee@example.com", profile.userInfo.email)
    val title = main.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0).findViewById<TextView>(R.id.title_text_view)
    idleUntil { title.text.toString() == profile.userInfo.name }
    assertEquals(profile.userInfo.name, title.text.toString())
    assertEquals(R.id.nav_profile_details, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
  }

  @Test
  fun j36_emailAccount_registerConfirmSignIn_wrongPasswordRefused_resetPassword() {
    startServers()
    val repository = KoinContextHandler.get().get<AuthRepository>()
    val email = "bo.ek@example.com"
    fun request(password: String) = AuthRequest(email, password, ShadowFirebaseInstanceId.TOKEN, "score777", "portal.example", "en")
    fun answer(call: (MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) -> Unit): AuthResponse<ApiAuthResponse> =
      MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>().also(call).await()!!.peekContent()

    assertEquals(AuthRequestStatus.SUCCESS, answer { SignUpUseCase(repository)(request("secret1"), it) }.status)
    assertEquals(AuthError.AccountNotActivatedAuthError, answer { SignInUseCase(repository)(request("secret1"), it) }.error)
    assertEquals(AuthRequestStatus.SUCCESS, answer { ResendTokenUseCase(repository)(ResendTokenRequest(email, "score777", "portal.example"), it) }.status)
    assertEquals(AuthRequestStatus.SUCCESS, answer { VerifyTokenUseCase(repository)(VerifyTokenRequest(StubServers.lastMail(email)!!), it) }.status)
    assertNotNull(answer { SignInUseCase(repository)(request("secret1"), it) }.data?.token)
    assertEquals(AuthError.WrongPasswordAuthError, answer { SignInUseCase(repository)(request("secret2"), it) }.error)

    assertEquals(AuthRequestStatus.SUCCESS, answer { ForgotPasswordUseCase(repository)(ForgotPasswordRequest(email, "portal.example", "score777"), it) }.status)
    assertEquals(AuthRequestStatus.SUCCESS, answer { ChangePasswordUseCase(repository)(ChangePasswordRequest("secret2", StubServers.lastMail(email)!!), it) }.status)
    assertTrue(answer { SignInUseCase(repository)(request("secret2"), it) }.data?.token != null)
  }
}
