/*
 * Starts a socket for all matches or for one game, and stops it.
 */
package com.dorbeno.app.network

interface WebSocketServicePresenter {

    fun startAllMatchesSocket()

    fun startGameSocket(id: String?, geo: String?)

    fun stopSocket()

}
