/*
 * Deletes, reads and updates the user profile on the v1 API, sending the token in bearer form with
 * each request. Every call goes through NetworkService.execute, which drives the caller's
 * networkState. All three methods share lastRequestJob, so cancelRequest cancels whichever
 * accepted request started last. A request refused while networkState is LOADING leaves the
 * earlier job in place and never calls its onSuccess.
 */
package score777.slg.com.score777.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.web.RestApiCallExecutor
import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.app.data.rest.service.ProfileService
import com.dorbeno.app.extension.bearer
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.UdgApi
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.ProfileResponse
import com.dorbeno.uds.network.api.profile.UpdateProfileRequest

import kotlinx.coroutines.Job

class ProfileServiceImpl(
    val apiFactory: RestApiFactory,
    apiCallExecutor: RestApiCallExecutor
) : NetworkService(apiCallExecutor), ProfileService {

    var lastRequestJob: Job? = null

    override fun cancelRequest() {
        lastRequestJob?.cancel()
    }

    override fun deleteProfile(
        token: String, profileRequest: DeleteProfileRequest, networkState: MutableLiveData<NetworkState>, onSuccess: (Void?) -> Unit
    ) {
        // Void has no instances, so response is always null here, and onSuccess only signals that
        // the delete finished without an error.
        execute(networkState, {
            val profileCall =
                apiFactory.get("https://api.scores.example/api/v1/", UdgApi::class.java).deleteProfile(token.bearer(), profileRequest)
            debug("requestJob: ${profileCall.request().url().toString()}")
            return@execute profileCall
        }, { response: Void? ->
            onSuccess(response)
        })?.let { lastRequestJob = it }
    }

    override fun fetchProfile(token: String, networkState: MutableLiveData<NetworkState>, onSuccess: (SingleEvent<ProfileResponse>) -> Unit) {
        // A null body takes the NullResponseBodyApiError path in execute. That path sets LOADED
        // and passes null, which the let below skips, so the caller gets no event in that case.
        execute(networkState, {
            val profileCall =
                apiFactory.get("https://api.scores.example/api/v1/", UdgApi::class.java).getProfile(token.bearer())
            debug("requestJob: ${profileCall.request().url().toString()}")
            return@execute profileCall
        }, { response ->
            response?.let { onSuccess(SingleEvent(it)) }
        })?.let { lastRequestJob = it }
    }

    override fun updateProfile(
        token: String, profileRequest: UpdateProfileRequest, networkState: MutableLiveData<NetworkState>, onSuccess: (Void?) -> Unit
    ) {
        // The response value is ignored, and onSuccess always receives null whether the body was
        // empty or not.
        execute(networkState, {
            val profileCall =
                apiFactory.get("https://api.scores.example/api/v1/", UdgApi::class.java).updateProfile(token.bearer(), profileRequest)
            debug("requestJob: ${profileCall.request().url().toString()}")
            return@execute profileCall
        }, { response ->
            onSuccess(null)
        })?.let { lastRequestJob = it }
    }
}
