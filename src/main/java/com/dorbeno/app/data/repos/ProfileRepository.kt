/*
 * Declares token-based profile fetch, update and delete, each returning a NetworkLiveData. The
 * fetch carries a SingleEvent<ProfileResponse>, while update and delete are typed Void, so
 * observers get no payload from them.
 */
package com.dorbeno.app.data.repos

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.ProfileResponse
import com.dorbeno.uds.network.api.profile.UpdateProfileRequest

interface ProfileRepository {

    fun getProfile(token: String): NetworkLiveData<SingleEvent<ProfileResponse>>

    fun updateProfile(token: String, profileRequest: UpdateProfileRequest): NetworkLiveData<Void>

    fun deleteProfile(token: String, profileRequest: DeleteProfileRequest): NetworkLiveData<Void>

}
