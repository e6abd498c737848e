/*
 * Exposes social login, logout and cache reset to the UI through use cases, with results published
 * on the response LiveData that comes from AuthBaseViewModel. socialLogin and logout both run
 * inside performRequest and pass its lambda argument on to the use case. logout also signs out of
 * the chosen provider's SDK after the logout use case returns. Provider sign-out stays within each
 * SDK: Facebook has its permissions revoked through a Graph call before logging out, and Google
 * signs out a client.
 */
package score777.slg.com.score777.ui.auth

import android.content.Context
import androidx.lifecycle.LiveData
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.android.arch.auth.core.model.AuthBaseViewModel
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.dorbeno.app.domain.ResetCacheUseCase
import com.dorbeno.app.domain.auth.LogoutUseCase
import com.dorbeno.app.domain.auth.SocialLoginUseCase
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.domain.SocialType

//===========================================
class AuthViewModel(
    private val socialLoginUseCase: SocialLoginUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val resetCacheUseCase: ResetCacheUseCase
) : AuthBaseViewModel<ApiAuthResponse>() {

    /**
     * Typed as LiveData so observers can only read it; it is the same object as the base class's
     * rawResponseData.
     */
    override val response: LiveData<Event<AuthResponse<ApiAuthResponse>>> = rawResponseData

    //------------------------------------------
    fun logout(context: Context, token: String, socialType: SocialType, logoutRequest: LogoutRequest) {
        performRequest {
            logoutUseCase(token, logoutRequest, it)
            // Runs after logoutUseCase returns, inside the same performRequest block.
            socialLogout(context, socialType)
        }
    }
    //------------------------------------------
    fun clearLocalStorage() {
        resetCacheUseCase()
    }
    //------------------------------------------
    fun socialLogin(request: SocialAuthRequest) {
        performRequest {
            socialLoginUseCase(request, it)
        }
    }
    //------------------------------------------
    fun socialLogout(context: Context, socialType: SocialType) {
        // The when has a branch for each SocialType with no else, so a new type needs a branch
        // here as well as in AuthManagerFactory.
        when(socialType) {
            SocialType.FACEBOOK -> logoutFromFacebook()
            SocialType.GOOGLE -> logoutFromGoogle(context)
        }
    }
    //------------------------------------------
    private fun logoutFromFacebook() {
        // With no current token there is no Facebook session, so there is nothing to revoke or log
        // out.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }

        // A DELETE on /me/permissions revokes the permissions granted to the app.
        // LoginManager.logOut runs only in the callback, once the request has completed, whether
        // or not it succeeded.
        GraphRequest(
            AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, GraphRequest.Callback { LoginManager.getInstance().logOut() }
        ).executeAsync()
    }
    //------------------------------------------
    private fun logoutFromGoogle(context: Context) {
        // The client is built from DEFAULT_SIGN_IN options, and the Task returned by signOut is
        // not awaited.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
        val client: GoogleSignInClient = GoogleSignIn.getClient(context, googleSignInOptions)
        client.signOut()
    }
    //------------------------------------------
}
