package com.dorbeno.app.ui.common

import com.slag.app.network.SocketController

/**
 * What MainActivity tells the screens registered with it: the socket service is bound, a minute
 * has passed, or fresh data is wanted.
 */
interface MainActivityListener {
    fun serviceConnected(socketController: SocketController)
    fun countdownAlarm()
    fun forceUpdate()
}
