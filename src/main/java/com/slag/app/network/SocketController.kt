/*
 * Starts listening to all matches or to one match by id and geo, and stops.
 */
package com.slag.app.network

interface SocketController {

    fun startListeningAllMatches()

    fun startListeningMatch(id: String, geo: String?)

    fun stop()

}
