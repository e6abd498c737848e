/*
 * Starts a forgotten-password request by handing the request and the result LiveData to
 * AuthRepository. The use case adds no logic of its own, and callers invoke it like a function.
 */
package com.dorbeno.app.domain.auth

import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.ForgotPasswordRequest

class ForgotPasswordUseCase(private val authRepository: AuthRepository) {

    /**
     * The result is posted to response, not returned, so observe it before or right after calling.
     */
    operator fun invoke(request: ForgotPasswordRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) {
        authRepository.forgotPassword(request, response)
    }
}
