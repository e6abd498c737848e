/*
 * Performs a login with a social account by forwarding a SocialAuthRequest to AuthRepository. The
 * response LiveData is filled by the repository, and the class holds no state of its own.
 */
package com.dorbeno.app.domain.auth

import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.SocialAuthRequest

class SocialLoginUseCase(private val authRepository: AuthRepository) {

    /**
     * The caller observes response, which carries an Event-wrapped AuthResponse.
     */
    operator fun invoke(request: SocialAuthRequest, response: MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>) {
        authRepository.socialLogin(request, response)
    }
}
