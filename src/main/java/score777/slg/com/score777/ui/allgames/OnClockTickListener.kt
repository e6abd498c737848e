/*
 * Callback for a clock tick that carries an integer difference.
 */
package score777.slg.com.score777.ui.allgames

interface OnClockTickListener {
    fun onClockTicked(diff: Int)
}
