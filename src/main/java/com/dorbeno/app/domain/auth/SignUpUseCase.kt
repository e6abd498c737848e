/*
 * Registers a new user through AuthRepository.signUp. It takes the same AuthRequest type as
 * sign-in and reports the outcome through the supplied LiveData.
 */
package com.dorbeno.app.domain.auth

import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest

class SignUpUseCase(private val authRepository: AuthRepository) {

    /**
     * Nothing is returned; the registration result arrives only on response.
     */
    operator fun invoke(request: AuthRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) {
        authRepository.signUp(request, response)
    }
}
