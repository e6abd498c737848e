/*
 * Declares the network side of profile access behind ProfileRepository. fetchProfile takes a
 * token, while updateProfile and deleteProfile take an authorization string plus a request body.
 * Fetch results come back as SingleEvent<ProfileResponse>, and the update and delete callbacks get
 * Void?, so they only signal completion.
 */
package com.dorbeno.app.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.ProfileResponse
import com.dorbeno.uds.network.api.profile.UpdateProfileRequest

interface ProfileService {

    fun cancelRequest()

    fun fetchProfile(
        token: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<ProfileResponse>) -> Unit
    )

    fun updateProfile(
        authorization: String,
        request: UpdateProfileRequest,
        networkState: MutableLiveData<NetworkState>,
        callback: (Void?) -> Unit
    )

    fun deleteProfile(
        authorization: String,
        request: DeleteProfileRequest,
        networkState: MutableLiveData<NetworkState>,
        callback: (Void?) -> Unit
    )

}
