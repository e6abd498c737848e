/*
 * Asks AuthRepository to resend a token and forwards the caller's request unchanged. The
 * repository reports the outcome by writing to the given LiveData rather than returning it.
 */
package com.dorbeno.app.domain.auth

import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.ResendTokenRequest

class ResendTokenUseCase(private val authRepository: AuthRepository) {

    /**
     * Invoking it with the operator syntax runs the repository call, and nothing is returned here.
     */
    operator fun invoke(request: ResendTokenRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) {
        authRepository.resendToken(request, response)
    }
}
