/*
 * Runs as an Android bound service that hands clients a SocketController through its binder and
 * passes each socket request to a WebSocketServicePresenter taken from Koin. A client binds, gets
 * the controller from ServiceBinder, then starts either the all-matches feed or a single match's
 * feed. Unbinding stops whatever socket is open.
 */
package score777.slg.com.score777.network

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.slag.app.network.SocketController
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.app.network.WebSocketServicePresenter

import org.koin.android.ext.android.getKoin

class WebSocketService : Service(), SocketController {

    companion object {
        /**
         * Builds an explicit intent that targets this service class.
         */
        fun prepareIntent(context: Context) = Intent(context, WebSocketService::class.java)
    }

    val binder = ServiceBinder()
    /**
     * Resolved from Koin on the first socket call, not when the service is created, and with no
     * locking.
     */
    private val webSocketPresenter: WebSocketServicePresenter by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<WebSocketServicePresenter>() }

    inner class ServiceBinder : Binder() {
        fun getSocketService(): SocketController = this@WebSocketService
    }

    override fun onBind(intent: Intent): IBinder {
        debug("onBind")
        return binder
    }

    override fun onRebind(intent: Intent?) {
        debug("onRebind")
        super.onRebind(intent)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        debug("onUnbind")
        // Android calls this once every client has unbound, so the feed stops when no one is left
        // to receive it.
        stop()
        return super.onUnbind(intent)
    }

    override fun startListeningAllMatches() {
        webSocketPresenter.startAllMatchesSocket()
    }

    override fun startListeningMatch(id: String, geo: String?) {
        webSocketPresenter.startGameSocket(id, geo)
    }

    override fun stop() {
        webSocketPresenter.stopSocket()
    }

}
