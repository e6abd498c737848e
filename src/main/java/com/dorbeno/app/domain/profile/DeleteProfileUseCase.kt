/*
 * Passes the token and delete request straight to ProfileRepository.deleteProfile and returns its
 * NetworkLiveData<Void> unchanged, adding no logic of its own.
 */
package com.dorbeno.app.domain.profile

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.ProfileRepository
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest

class DeleteProfileUseCase(
    private val profileRepository: ProfileRepository
) {

    operator fun invoke(
        token: String,
        profileRequest: DeleteProfileRequest
    ): NetworkLiveData<Void> = profileRepository.deleteProfile(token, profileRequest)
}
