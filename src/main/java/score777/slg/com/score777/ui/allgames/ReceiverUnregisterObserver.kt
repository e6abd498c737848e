/*
 * Undoes the registration made by DateChangedBroadcastReceiver.registerOnResume at the next pause,
 * so each resume and pause registers and unregisters the receiver exactly once.
 */
package score777.slg.com.score777.ui.allgames

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Unregisters the receiver and removes itself once the lifecycle is paused.
 */
class ReceiverUnregisterObserver(
        private val context: Context,
        private val lifecycle: Lifecycle,
        private val receiver: DateChangedBroadcastReceiver,
        fragment: Fragment)
    : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Removing itself first means this observer cannot unregister the receiver a second time
        // on a later pause.
        lifecycle.removeObserver(this)
        context.unregisterReceiver(receiver)
    }
}
