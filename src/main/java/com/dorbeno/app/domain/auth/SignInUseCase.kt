/*
 * Signs a user in by delegating to AuthRepository.signIn with the credentials request and a
 * LiveData that receives the wrapped response. The class itself keeps no state.
 */
package com.dorbeno.app.domain.auth

import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest

class SignInUseCase(private val authRepository: AuthRepository) {

    /**
     * The caller owns response and observes it for the sign-in outcome.
     */
    operator fun invoke(request: AuthRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) {
        authRepository.signIn(request, response)
    }
}
