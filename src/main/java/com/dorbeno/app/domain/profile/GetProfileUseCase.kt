/*
 * Returns ProfileRepository.getProfile's result for the given token unchanged: a NetworkLiveData
 * whose values wrap the ProfileResponse in SingleEvent.
 */
package com.dorbeno.app.domain.profile

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.ProfileRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.profile.ProfileResponse

class GetProfileUseCase(
    private val profileRepository: ProfileRepository
) {

    operator fun invoke(token: String): NetworkLiveData<SingleEvent<ProfileResponse>> =
        profileRepository.getProfile(token)
}
