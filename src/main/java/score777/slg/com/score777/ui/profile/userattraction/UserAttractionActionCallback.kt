/*
 * Callbacks through which prompt outcomes are reported back to the caller.
 */
package score777.slg.com.score777.ui.profile.userattraction

interface UserAttractionActionCallback {

    fun onAccept()

    fun onReject()

    fun onReset()
}
