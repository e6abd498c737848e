/*
 * Declares the network calls behind authentication, with the same operations as AuthRepository.
 * Each call reports through a plain callback that receives an ApiAuthResponse instead of going
 * through LiveData. cancelRequest takes no arguments, so it cannot single out one call.
 */
package com.dorbeno.app.data.rest.service

import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest
import com.dorbeno.uds.network.api.auth.ChangePasswordRequest
import com.dorbeno.uds.network.api.auth.ForgotPasswordRequest
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.auth.ResendTokenRequest
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest

interface AuthService {

    fun cancelRequest()

    fun verifyToken(request: VerifyTokenRequest, callback: (ApiAuthResponse) -> Unit)

    fun resendToken(request: ResendTokenRequest, callback: (ApiAuthResponse) -> Unit)

    fun signIn(request: AuthRequest, callback: (ApiAuthResponse) -> Unit)

    fun signUp(request: AuthRequest, callback: (ApiAuthResponse) -> Unit)

    /**
     * logout is the only call here that needs a token in addition to its request.
     */
    fun logout(token : String, request: LogoutRequest, callback: (ApiAuthResponse) -> Unit)

    fun socialLogin(request: SocialAuthRequest, callback: (ApiAuthResponse) -> Unit)

    fun forgotPassword(request: ForgotPasswordRequest, callback: (ApiAuthResponse) -> Unit)

    fun changePassword(request: ChangePasswordRequest, callback: (ApiAuthResponse) -> Unit)

}
