/*
 * Adapts each auth call of the REST service to a LiveData that the caller supplies. Every public
 * method forwards its request to the matching service method and passes the ApiAuthResponse from
 * the service callback to one shared helper. The helper turns that response into either a success
 * event that carries it or an error built from it. The repository keeps no state of its own; the
 * caller owns the LiveData and observes it for the outcome.
 */
package score777.slg.com.score777.data.repos

import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.common.extensions.postError
import com.android.arch.auth.core.common.extensions.postEvent
import com.android.arch.auth.core.data.entity.AuthRequestStatus
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.app.data.rest.service.AuthService
import com.dorbeno.app.extension.createAuthError
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest
import com.dorbeno.uds.network.api.auth.ChangePasswordRequest
import com.dorbeno.uds.network.api.auth.ForgotPasswordRequest
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.auth.ResendTokenRequest
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest
import com.dorbeno.uds.network.domain.AuthStatus

/**
 * Repository to perform different actions with the "auth" service.
 */
class AuthRepositoryImpl(
    private val restService: AuthService
) : AuthRepository {

    /**
     * Success is decided only here, so every auth operation reports its results the same way.
     */
    private fun postResponse(
        liveData: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>,
        responseApi: ApiAuthResponse
    ) {
        // Only an explicit SUCCESS status takes the success path; any other status is posted as an
        // error created from the same response.
        if (AuthStatus.SUCCESS == responseApi.status) {
            liveData.postEvent(AuthResponse(AuthRequestStatus.SUCCESS, result = responseApi))
        } else {
            liveData.postError(responseApi.createAuthError())
        }
    }

    override fun changePassword(
        request: ChangePasswordRequest,
        response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>
    ) {
        // The lambda runs when the service delivers its response; this method posts nothing
        // itself.
        restService.changePassword(request = request) { postResponse(response, it) }
    }

    override fun forgotPassword(
        request: ForgotPasswordRequest,
        response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>
    ) {
        restService.forgotPassword(request = request) { postResponse(response, it) }
    }

    override fun logout(
        token: String,
        logoutRequest: LogoutRequest,
        response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>
    ) {
        // Logout is the only call here that passes a token alongside its request object.
        restService.logout(token, request = logoutRequest) { postResponse(response, it) }
    }

    override fun resendToken(
        request: ResendTokenRequest,
        response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>
    ) {
        restService.resendToken(request = request) { postResponse(response, it) }
    }

    override fun signIn(
        request: AuthRequest,
        response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>
    ) {
        restService.signIn(request = request) { postResponse(response, it) }
    }

    /**
     * Sign-in and sign-up send the same AuthRequest type and differ only in which service method
     * they call.
     */
    override fun signUp(
        request: AuthRequest,
        response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>
    ) {
        restService.signUp(request = request) { postResponse(response, it) }
    }

    override fun socialLogin(
        request: SocialAuthRequest,
        response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>
    ) {
        restService.socialLogin(request = request) { postResponse(response, it) }
    }

    override fun verifyToken(
        request: VerifyTokenRequest,
        response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>
    ) {
        restService.verifyToken(request = request) { postResponse(response, it) }
    }
}
