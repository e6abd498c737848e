/*
 * Relays network changes to a listener. The receiver registers for Wi-Fi network, Wi-Fi state and
 * connectivity broadcasts, and for each one it reports isConnectionOn of the receiving context.
 * registerOnResume registers at once and unregisters at the activity's next ON_PAUSE, so it has to
 * be called again on each resume.
 */
package score777.slg.com.score777.ui.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorbeno.app.extension.isConnectionOn

class InternetConnectionBroadcastReceiver(private val onConnectionChangeListener: OnConnectionChangeListener) :
        BroadcastReceiver() {

    private fun register(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        // One change may fire several of these actions, so the listener can hear the same state
        // more than once.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(this, intentFilter)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            onConnectionChangeListener.onConnectionChanged(context.isConnectionOn())
        }
    }

    // Registers now and unregisters itself on the activity's next pause
    fun registerOnResume(activity: AppCompatActivity) {
        register(activity)
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                // Removing the observer first stops a later pause from unregistering again, which
                // would throw for a receiver that is no longer registered.
                activity.lifecycle.removeObserver(this)
                activity.unregisterReceiver(this@InternetConnectionBroadcastReceiver)
            }
        })
    }
}
