/*
 * Declares the account operations a repository offers: token verification and resend, sign in and
 * sign up, logout, social login, and password reset and change. No method returns a value. Each
 * one takes a request and a caller-owned MutableLiveData, and the caller reads the result by
 * observing that LiveData. Every method uses the same Event<AuthResponse<ApiAuthResponse>> type,
 * so one LiveData can collect the responses of several calls.
 */
package com.dorbeno.app.data.repos

import androidx.lifecycle.MutableLiveData

import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest
import com.dorbeno.uds.network.api.auth.ChangePasswordRequest
import com.dorbeno.uds.network.api.auth.ForgotPasswordRequest
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.auth.ResendTokenRequest
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest

interface AuthRepository {

    fun verifyToken(request: VerifyTokenRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>)

    fun resendToken(request: ResendTokenRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>)

    fun signIn(request: AuthRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>)

    fun signUp(request: AuthRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>)

    /**
     * Only logout takes a token in addition to its request object.
     */
    fun logout(token : String, logoutRequest: LogoutRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>)

    fun socialLogin(request: SocialAuthRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>)

    fun forgotPassword(request: ForgotPasswordRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>)

    fun changePassword(request: ChangePasswordRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>)

}
