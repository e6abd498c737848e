package score777.slg.com.score777.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.extensions.logerror
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.common.entity.AppUpdateEvent
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.requestUpdateFlow

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Follows the Play in-app update state (flexible flow) and turns the user's choices into events
 * for the activity, which alone can start the update flow.
 */
class AppUpdateViewModel : BaseViewModel() {

    private val _updateStatus = MutableLiveData<AppUpdateResult?>()
    val updateStatus: LiveData<AppUpdateResult?> = _updateStatus

    private val _events = Channel<AppUpdateEvent>(Channel.BUFFERED)
    val events: Flow<AppUpdateEvent> = _events.receiveAsFlow()

    private var updateJob: Job? = null

    /**
     * Called on every activity creation with that activity's manager; the previous collection is
     * stopped so one manager is followed at a time.
     */
    fun initWith(appUpdateManager: AppUpdateManager) {
        updateJob?.cancel()
        updateJob = appUpdateManager.requestUpdateFlow()
            .onEach { _updateStatus.value = it }
            .catch { logerror("requestUpdateFlow: $it") }
            .launchIn(this)
    }

    /**
     * Available: asks the activity to start the flexible update. Downloaded: installs it and
     * restarts the app.
     */
    fun invokeUpdate() {
        when (val status = _updateStatus.value) {
            is AppUpdateResult.Available -> launch {
                _events.send(AppUpdateEvent.StartUpdateAppUpdateEvent(status.updateInfo))
            }
            is AppUpdateResult.Downloaded -> launch {
                try {
                    status.completeUpdate()
                } catch (e: Exception) {
                    _events.send(AppUpdateEvent.ToastAppUpdateEvent(e.message ?: e.toString()))
                }
            }
            else -> Unit
        }
    }
}
