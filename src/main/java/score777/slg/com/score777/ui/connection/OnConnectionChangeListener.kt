/*
 * Receives the connectivity state reported with each network broadcast.
 */
package score777.slg.com.score777.ui.connection

interface OnConnectionChangeListener {
    fun onConnectionChanged(connected: Boolean)
}
