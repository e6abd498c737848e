/*
 * Contract a host offers its fragments for toolbar setup, bottom navigation visibility,
 * service-connection listener registration and requesting an update.
 */
package score777.slg.com.score777.ui.common

import androidx.appcompat.widget.Toolbar

import com.dorbeno.app.ui.common.MainActivityListener

interface OnFragmentsCommunicationListener {
    fun setupToolbar(toolbar: Toolbar)
    fun showBottomNavigation()
    fun hideBottomNavigation()
    fun addOnServiceConnectionCommunicationListener(listener: MainActivityListener)
    fun removeOnServiceConnectionCommunicationListener(listener: MainActivityListener)
    fun provokeUpdateRequest()
}
