/*
 * Wraps the profile service's fetch, update and delete calls, each creating a fresh pair of
 * LiveData for request state and response and returning them as NetworkLiveData. Every method
 * starts its request at once and hands back a retry that repeats it into the same LiveData, so
 * observers attached earlier see the retried outcome. Calls share nothing beyond the service.
 */
package score777.slg.com.score777.data.repos

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.ProfileRepository
import com.dorbeno.app.data.rest.service.ProfileService
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.ProfileResponse
import com.dorbeno.uds.network.api.profile.UpdateProfileRequest

class ProfileRepositoryImpl(
        restService: ProfileService
) : ProfileRepository {

    private val profileService = restService

    /**
     * No caching: every call and every retry sends the request again with the same token.
     */
    override fun getProfile(token: String): NetworkLiveData<SingleEvent<ProfileResponse>> {
        val networkState = MutableLiveData<NetworkState>()
        val profileLiveData = MutableLiveData<SingleEvent<ProfileResponse>>()

        // Captures token and both LiveData; it runs once immediately and again on every retry.
        fun fetchProfileData() {
            debug(this, "fetchProfileData: state=${networkState.value}")
            // The service reports progress through networkState; postValue lets the callback run
            // on any thread and still reach main-thread observers.
            profileService.fetchProfile(
                    token,
                    networkState = networkState,
                    callback = { profileResponse ->
                        debug(this, "fetchProfileData: onSuccess")
                        profileLiveData.postValue(profileResponse)
                    })
        }

        // Runs before returning, so the request starts even if nobody ever observes the result.
        fetchProfileData()

        return NetworkLiveData(
                response = profileLiveData,
                state = networkState,
                retry = { fetchProfileData() }
        )
    }

    /**
     * The response type is Void, so the only value that can be posted is null; observers learn the
     * outcome from that emission or from networkState.
     */
    override fun updateProfile(token: String, profileRequest: UpdateProfileRequest): NetworkLiveData<Void> {
        val networkState = MutableLiveData<NetworkState>()
        val resultLiveData = MutableLiveData<Void>()

        // retry resends the same profileRequest instance, so changes made to it after this call
        // are included in a retry.
        fun updateProfileData() {
            debug(this, "updateProfileData: state=${networkState.value}")
            profileService.updateProfile(
                    token,
                    profileRequest,
                    networkState = networkState,
                    callback = { profileResponse ->
                        debug(this, "updateProfileData: onSuccess")
                        resultLiveData.postValue(profileResponse)
                    })
        }

        // Starts the update before the caller gets the LiveData.
        updateProfileData()

        return NetworkLiveData(
                response = resultLiveData,
                state = networkState,
                retry = { updateProfileData() }
        )
    }

    /**
     * Works like updateProfile: Void response, immediate request, and a retry that resends the
     * same DeleteProfileRequest instance.
     */
    override fun deleteProfile(token: String, profileRequest: DeleteProfileRequest): NetworkLiveData<Void> {
        val networkState = MutableLiveData<NetworkState>()
        val resultLiveData = MutableLiveData<Void>()

        fun deleteProfileData() {
            debug(this, "deleteProfileData: state=${networkState.value}")
            profileService.deleteProfile(
                    token,
                    profileRequest,
                    networkState = networkState,
                    callback = { profileResponse ->
                        debug(this, "deleteProfileData: onSuccess")
                        resultLiveData.postValue(profileResponse)
                    })
        }

        deleteProfileData()

        return NetworkLiveData(
                response = resultLiveData,
                state = networkState,
                retry = { deleteProfileData() }
        )
    }
}
