/*
 * A base fragment that reaches its host activity through OnFragmentsCommunicationListener and
 * toggles shared status views in its own layout. onAttach casts the context to that listener, and
 * every forwarding method depends on it, so none may run before attach. Between onStart and onStop
 * the fragment is registered with the host as its connection listener. NetworkStateObserver turns
 * NetworkState updates into showing or hiding the no-connection view and stopping a swipe-refresh
 * spinner. The toolbar, subtitle and bottom-navigation helpers either go to the host or change the
 * support action bar directly.
 */
package score777.slg.com.score777.ui.main

import android.content.Context
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.slag.app.network.SocketController
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.R
import com.dorbeno.app.ui.common.MainActivityListener

import score777.slg.com.score777.ui.common.OnFragmentsCommunicationListener

open class MainFragment(@LayoutRes resId: Int): ViewModelFragment<MainActivity>(resId), MainActivityListener {

    /**
     * Because this is lateinit, reading it before onAttach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onCommunicationListener: OnFragmentsCommunicationListener

    /**
     * It is inner, so it calls the fragment's view helpers, and those use view!!. A FAILED update
     * that arrives while the fragment has no view therefore throws.
     */
    open inner class NetworkStateObserver(var swipeRefreshLayout: SwipeRefreshLayout? = null): Observer<NetworkState> {

        override fun onChanged(networkState: NetworkState) {
            debug(this, "networkStateObserver: $networkState")
            when(networkState.status){
                NetworkState.Status.FAILED -> {
                    showNoServerConnectionView()
                    swipeRefreshLayout?.let {
                        hide(it)
                    }
                }
                // RUNNING changes nothing, so a spinner started by a pull-to-refresh keeps turning
                // until a later FAILED or other status arrives.
                NetworkState.Status.RUNNING -> {
                }
                else -> {
                    hideNoServerConnectionView()
                    swipeRefreshLayout?.let {
                        hide(it)
                    }
                }
            }
        }

        private fun hide(refreshLayout: SwipeRefreshLayout){
            refreshLayout.isRefreshing = false
        }
    }

    private fun supportActionBar(): ActionBar?{
        // This is null when the host is not an AppCompatActivity or has no support action bar, and
        // the subtitle and title setters then do nothing.
        return (activity as? AppCompatActivity)?.supportActionBar
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try{
            // The exception is rethrown with the context in the message, so the crash names the
            // host that lacks the interface.
            onCommunicationListener = context as OnFragmentsCommunicationListener
        } catch (e: ClassCastException){
            throw ClassCastException("$context must implement OnFragmentsCommunicationListener")
        }
    }

    override fun onStart() {
        super.onStart()
        // The fragment is registered only while started, and the matching removal in onStop keeps
        // the host from calling back into a stopped fragment.
        onCommunicationListener.addOnServiceConnectionCommunicationListener(this)
    }

    override fun onStop() {
        onCommunicationListener.removeOnServiceConnectionCommunicationListener(this)
        super.onStop()
    }

    override fun countdownAlarm() {

    }

    override fun forceUpdate() {

    }

    override fun serviceConnected(socketController: SocketController) {

    }

    fun hideBottomNavigation() {
        onCommunicationListener.hideBottomNavigation()
    }

    fun provokeUpdateRequest(){
        onCommunicationListener.provokeUpdateRequest()
    }

    fun setupSubtitle(subtitle: String){
        supportActionBar()?.let {
            it.subtitle = subtitle
        }
    }

    fun setupToolbar(toolbar: Toolbar){
        onCommunicationListener.setupToolbar(toolbar)
    }

    /**
     * The host installs the toolbar first, so the action bar these values are written to is that
     * toolbar. Passing no subtitle sets it to null, which clears a subtitle left by an earlier
     * screen.
     */
    fun setupToolbar(toolbar: Toolbar, title: String, subtitle: String? = null){
        setupToolbar(toolbar)
        supportActionBar()?.let {
            it.title = title
            it.subtitle = subtitle
        }
    }

    fun showBottomNavigation() {
        onCommunicationListener.showBottomNavigation()
    }

    fun showNoServerConnectionView(){
        // The text is set only when this layout contains the no-connection container. Calling this
        // without a view throws because of view!!.
        view!!.findViewById<RelativeLayout>(R.id.no_connection_view)?.let {
            it.setVisible()
            view!!.findViewById<TextView>(R.id.no_connection_text_view)
                .setText(score777.slg.com.score777.R.string.message_no_server_connection)
        }
    }

    fun hideNoServerConnectionView(){
        view!!.findViewById<RelativeLayout>(R.id.no_connection_view)?.let {
            it.setGone()
        }
    }

    fun showProgressIndicator() {
        view!!.findViewById<ProgressBar>(R.id.progress_bar)?.let {
            it.setVisible()
        }
    }

    fun hideProgressIndicator() {
        // Without a view (e.g. from onDetach) there is nothing to hide.
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.let {
            it.setGone()
        }
    }
}
