/*
 * Verifies a token by passing the request straight to AuthRepository.verifyToken. The outcome is
 * delivered through the caller's LiveData instead of a return value.
 */
package com.dorbeno.app.domain.auth

import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest

class VerifyTokenUseCase(private val authRepository: AuthRepository) {

    /**
     * This call returns immediately after handing off; check response for the verification result.
     */
    operator fun invoke(request: VerifyTokenRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) {
        authRepository.verifyToken(request, response)
    }
}
