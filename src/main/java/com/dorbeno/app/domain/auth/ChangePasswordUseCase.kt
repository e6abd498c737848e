/*
 * Exposes the password-change flow to callers as a callable object, with the operator invoke that
 * lets it be called like a function. It passes the request to AuthRepository, and the outcome
 * arrives through the supplied LiveData.
 */
package com.dorbeno.app.domain.auth

import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.ChangePasswordRequest

class ChangePasswordUseCase(private val authRepository: AuthRepository) {

    /**
     * Returns nothing; the caller must observe response to learn the result.
     */
    operator fun invoke(request: ChangePasswordRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) {
        authRepository.changePassword(request, response)
    }
}
