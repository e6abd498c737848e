/*
 * Shows the head-to-head tab in full launch mode and adds pull-to-refresh on top of
 * BaseFaceToFaceFragment. setupViewModel gets a GameDetailsViewModel from a provider scoped to
 * this fragment, ties its network state to the swipe layout through NetworkStateObserver, and
 * stores it in gameViewModel. The refresh listener set in setupView then asks that view model for
 * the game again. A refresh fired before setupViewModel has assigned gameViewModel would throw,
 * since the field is lateinit.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.f2f

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.LaunchMode
import com.dorbeno.app.extension.language

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.gamedetails.GameDetailsViewModel

class FaceToFaceFragment : BaseFaceToFaceFragment(R.layout.fragment_game_details_f2f_with_update) {

    lateinit var gameViewModel: GameDetailsViewModel

    override fun onResume() {
        super.onResume()
        logAnalyticsIfOnInit()
    }

    private fun logAnalyticsIfOnInit() {
        // analyticsTabName doubles as a once-only flag: the first resume sets it and logs, and
        // later resumes skip logging.
        if (analyticsTabName == null) {
            analyticsTabName = AnalyticsFields.GameDetailsTab.H2HTab.H2H.name
            logAnalytics()

        }
    }

    override fun setupView() {
        super.setupView()

        val swipe = requireView()
            .findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout)

        swipe.isEnabled = true
        swipe.setOnRefreshListener {
            requestGame()
        }
    }

    private fun requestGame() {
        gameViewModel.request(GameDetailsViewModel.Params(gameId, language()))
    }

    override fun setupViewModel() {
        super.setupViewModel()

        val viewModel =
            ViewModelProvider(this, viewModelFactory())
                .get(GameDetailsViewModel::class.java)

        viewModel.networkState.reobserve(
            viewLifecycleOwner, NetworkStateObserver(
                requireView()
                    .findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout)
            )
        )

        gameViewModel = viewModel
    }

    companion object {

        fun newInstance(gameId: String) =
            FaceToFaceFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("gameId", gameId)
                        // FULL marks this as the full variant, while the preview fragment passes
                        // SHORT under the same keys.
                        putSerializable("launchMode", LaunchMode.FULL)
                    }
                }
    }
}
