/*
 * Shows a live-zone web page for one id in a WebView with JavaScript enabled, plus a button that
 * toggles whether the page is visible. The id comes from the arguments set by newInstance. The
 * page loads on start, and on resume the visibility and button text are refreshed. The show flag
 * and the reload flag live in the companion, so every instance shares them and they outlast any
 * single fragment.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.google.android.material.button.MaterialButton
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.BaseFragment
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.webview.AppWebViewClient

class LiveZoneFragment : BaseFragment<MainActivity>(R.layout.fragment_game_live_zone), FragmentUiContract {

    var liveZoneId = 0

    companion object {
        const val ARG_LIVE_ZONE_ID = "liveZoneId"

        // Set when paused so the page is reloaded once it is shown again
        @JvmField
        var forceLoading = false
        /**
         * Toggled by the button. Because it is static, the choice carries over to the next
         * live-zone fragment that is opened.
         */
        @JvmField
        var showLiveZone = true

        fun newInstance(liveZoneId: Int) =
            LiveZoneFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_LIVE_ZONE_ID, liveZoneId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws only when no arguments bundle is set. A bundle without the key yields 0.
        liveZoneId = arguments?.getInt(ARG_LIVE_ZONE_ID) ?: throw NullPointerException()
    }

    override fun setupView() {
        // Runs from onViewCreated, so requireView succeeds here. Both lookups tolerate a layout
        // without these ids.
        requireView().findViewById<WebView>(R.id.live_zone_web_view)?.run { configure(this) }

        requireView().findViewById<MaterialButton>(R.id.show_or_hide_button)?.apply {
            setOnClickListener {
                showLiveZone = !showLiveZone
                updateUI()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configure(webView: WebView) {
        with(webView.settings) {
            javaScriptEnabled = true
        }

        webView.webViewClient = AppWebViewClient()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    override fun onStart() {
        super.onStart()
        // Loads on every start, so coming back from the background refreshes the page even when
        // forceLoading is false.
        requireView().findViewById<WebView>(R.id.live_zone_web_view)?.run { load(this) }
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<WebView>(R.id.live_zone_web_view)?.onResume()
        updateUI()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<WebView>(R.id.live_zone_web_view)?.onPause()
        // Marks the page as stale after a pause. The next updateUI with the zone shown reloads it
        // and clears the flag.
        forceLoading = true
    }

    private fun load(webView: WebView) {
        webView.loadUrl(
            String.format("https://api-mob-prod.feed-host.example/api/livezone/%d", liveZoneId)
        )
    }

    private fun updateUI() {
        requireView().findViewById<WebView>(R.id.live_zone_web_view)?.run {
            if (showLiveZone) {
                setVisible()

                if (forceLoading) {
                    // post queues the load on the view's message queue instead of loading inline.
                    post { load(this) }
                    forceLoading = false
                }
            } else {
                // While the zone is hidden, forceLoading stays set, so the page reloads once the
                // user shows the zone again.
                setGone()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.show_or_hide_button)?.run {
            // While the zone is shown, isZoneHidden is false and the button reads "hide".
            updateButton(this, !showLiveZone)
        }
    }

    private fun updateButton(button: Button, isZoneHidden: Boolean) {
        button.text =
            button.context.getString(if (!isZoneHidden) R.string.game_live_zone_hide else R.string.game_live_zone_show)
    }
}
