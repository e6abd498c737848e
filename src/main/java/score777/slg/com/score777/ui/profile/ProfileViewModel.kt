/*
 * Exposes profile fetch, update and delete results to the UI and records how the user responds to
 * stored UserAttraction records. Each request method posts its input to a private trigger; a map
 * turns each posted value into a use-case result, and a switchMap exposes that result's data, so
 * nothing runs until the public fields are observed. The UserAttraction methods change the passed
 * object in place and then hand it to the update use case. The local user and both attraction
 * streams are fetched once, when the view model is built.
 */
package score777.slg.com.score777.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.common.entity.profile.UserAttraction
import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.app.db.profile.entity.UserAttractionEntity
import com.dorbeno.app.domain.profile.DeleteProfileUseCase
import com.dorbeno.app.domain.profile.GetLocalUserUseCase
import com.dorbeno.app.domain.profile.GetProfileUseCase
import com.dorbeno.app.domain.profile.UpdateLocalUserUseCase
import com.dorbeno.app.domain.profile.UpdateProfileUseCase
import com.dorbeno.app.domain.settings.GetUserAttractionUseCase
import com.dorbeno.app.domain.settings.UpdateUserAttractionUseCase
import com.dorbeno.app.extension.createUserAttraction
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.UpdateProfileRequest

class ProfileViewModel(
    private val getProfileUseCase: GetProfileUseCase,
    private val updateProfileUseCase: UpdateProfileUseCase,
    private val deleteProfileUseCase: DeleteProfileUseCase,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val updateLocalUserUseCase: UpdateLocalUserUseCase,
    private val getUserAttractionUseCase: GetUserAttractionUseCase,
    private val updateUserAttractionUseCase: UpdateUserAttractionUseCase,
) : BaseViewModel() {

    /**
     * postValue delivers to these triggers on the main thread later, so the request methods can be
     * called from any thread; only the latest pending value is kept.
     */
    private val profileTrigger = MutableLiveData<String>()
    private val changeProfileTrigger = MutableLiveData<Params>()
    private val deleteProfileTrigger = MutableLiveData<Params>()

    private val _profile = Transformations.map(profileTrigger) { token ->
        getProfileUseCase(token)
    }
    private val _changeProfile = Transformations.map(changeProfileTrigger) { params ->
        updateProfileUseCase.invoke(params.token, params.updateRequest!!)
    }
    private val _deleteProfile = Transformations.map(deleteProfileTrigger) { params ->
        deleteProfileUseCase.invoke(params.token, params.deleteRequest!!)
    }

    val localUser = getLocalUserUseCase.invoke()

    /**
     * switchMap follows only the newest result's data, so emissions from an earlier request stop
     * reaching observers once a new one is posted.
     */
    val profile =
        Transformations.switchMap(_profile) { it.data }
    val changeProfile =
        Transformations.switchMap(_changeProfile) { it.data }
    val deleteProfile =
        Transformations.switchMap(_deleteProfile) { it.data }

    val authorizationUserAttraction =
        getUserAttractionUseCase.invoke(UserAttractionType.AUTHORIZATION)
    val feedbackUserAttraction =
        getUserAttractionUseCase.invoke(UserAttractionType.FEEDBACK)


    fun acceptUserAttraction(userAttraction: UserAttraction) {
        userAttraction.apply {
            accepted = true
            updateUserAttractionUseCase.invoke(this)
        }
    }

    fun changeProfile(params: Params) {
        changeProfileTrigger.postValue(params)
    }

    fun deleteProfile(params: Params) {
        deleteProfileTrigger.postValue(params)
    }

    fun incClicksUserAttraction(userAttraction: UserAttraction) {
        userAttraction.apply {
            clicks = clicks.inc()
            updateUserAttractionUseCase.invoke(this)
        }
    }

    fun rejectAndResetUserAttraction(userAttraction: UserAttraction) {
        userAttraction.apply {
            // Rejecting stamps the current epoch millis and adds one reject, so clicks 3 and
            // rejects 1 become clicks 0 and rejects 2.
            rejectDate = System.currentTimeMillis()
            rejects = rejects.inc()
            clicks = 0
            updateUserAttractionUseCase.invoke(this)
        }
    }

    fun rejectUserAttraction(userAttraction: UserAttraction) {
        userAttraction.apply {
            rejectDate = System.currentTimeMillis()
            rejects = rejects.inc()
            updateUserAttractionUseCase.invoke(this)
        }
    }

    fun requestProfile(token: String?) {
        profileTrigger.postValue(token)
    }

    fun resetUserAttraction(userAttraction: UserAttraction) {
        userAttraction.apply {
            // Unlike the reject methods, this clears the reject date and clicks but leaves the
            // rejects count as it is.
            rejectDate = null
            clicks = 0
            updateUserAttractionUseCase.invoke(this)
        }
    }

    fun retry() {
        // This acts only on the latest profile result and does nothing while that value is still
        // null.
        _profile.value?.retry()
    }

    fun updateLocalUser(user: User) {
        updateLocalUserUseCase(user)
    }

    private var feedbackUserAttractionObserver: Observer<UserAttractionEntity>? = null

    // One-shot observer: once the feedback attraction loads, detach and count one click.
    fun updateUserAttractionFeedbackClicks() {
        // A fresh LiveData is requested on each call, separate from the feedbackUserAttraction
        // field.
        val data = getUserAttractionUseCase(UserAttractionType.FEEDBACK)
        val observer = object : Observer<UserAttractionEntity> {
            override fun onChanged(t: UserAttractionEntity) {
                // Removing the observer first means only the first emission adds a click; later
                // emissions, such as one caused by the update below, add nothing.
                data.removeObserver(this)
                createUserAttraction(t).apply {
                    clicks = clicks.inc()
                    updateUserAttractionUseCase.invoke(this)
                }
            }
        }
        feedbackUserAttractionObserver = observer
        // observeForever ignores lifecycle, so the observer stays registered until an emission
        // arrives.
        data.observeForever(observer)
    }

    /**
     * The token is always required; each request field is read only by the matching change or
     * delete call.
     */
    data class Params(val token: String,
                      val updateRequest: UpdateProfileRequest? = null,
                      val deleteRequest: DeleteProfileRequest? = null)
}
