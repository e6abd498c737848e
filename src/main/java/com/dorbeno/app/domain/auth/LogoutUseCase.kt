/*
 * Logs the user out through AuthRepository, passing the token separately from the request body.
 * Any result comes back only through the LiveData the caller supplies.
 */
package com.dorbeno.app.domain.auth

import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.LogoutRequest

class LogoutUseCase(private val authRepository: AuthRepository) {

    /**
     * The token, request and response go to the repository unchanged and in the same order.
     */
    operator fun invoke(token: String, logoutRequest: LogoutRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) {
        authRepository.logout(token, logoutRequest, response)
    }
}
