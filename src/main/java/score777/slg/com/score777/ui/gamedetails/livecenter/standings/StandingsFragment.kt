/*
 * Hosts the standings tab pager for one game and lets the user reload that game by swiping. The
 * tabs are built once, when the first game arrives from the standings view model's game stream.
 * After that the observer is removed. A pull to refresh asks the game details view model to load
 * the game again by id and language, and that view model's network state drives the refresh
 * indicator. The game id must be supplied through newInstance.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.standings

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.customview.DynamicModeTabLayout
import com.dorbeno.app.customview.WrappedHeightViewPager
import com.dorbeno.app.extension.language
import com.dorbeno.uds.network.domain.Game

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.gamedetails.GameDetailsViewModel
import score777.slg.com.score777.ui.main.MainFragment

class StandingsFragment : MainFragment(R.layout.fragment_standings), FragmentUiContract {
    private lateinit var standingsViewModel: GameDetailsStandingsViewModel
    private lateinit var gameViewModel: GameDetailsViewModel
    private lateinit var gameId: String

    private val gameUpdateObserver = Observer<Game> { data ->
        debug("gameUpdateObserver: $data")
        data?.let { updateUI(it) }
    }

    private fun requestGame() {
        val locale = language()
        gameViewModel.request(GameDetailsViewModel.Params(gameId, locale))
    }

    private fun updateUI(game: Game) {
        // The pager adapter uses childFragmentManager, so the tab fragments belong to this
        // fragment. The safe calls skip setup when either view is absent from the layout, but the
        // !! still requires the root view to exist.
        view!!.findViewById<WrappedHeightViewPager>(com.dorbeno.app.R.id.standings_view_pager)?.apply {
            adapter = StandingsTabsPagerAdapter(resources, childFragmentManager)
            view!!.findViewById<DynamicModeTabLayout>(com.dorbeno.app.R.id.standings_tab_layout)?.setupWithViewPager(this)
        }
        // The tabs are set up once, so further game updates are no longer needed
        standingsViewModel.subscribeOnGameUpdates().removeObserver(gameUpdateObserver)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing gameId argument throws here, before the refresh listener or any observer is
        // set up.
        gameId = arguments?.getString("gameId")!!
        setupView()
        setupViewModel()
    }

    override fun onResume() {
        super.onResume()
        with(Analytics) { activity.logWithName(AnalyticsFields.Events.SCREEN_GAME_DETAILS_STANDINGS) }
    }

    override fun setupView() {
        // A refresh requests the game again through gameViewModel; the tab setup in updateUI does
        // not run again, because its game observer is removed after the first game.
        view!!.findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout).setOnRefreshListener { requestGame() }
    }

    override fun setupViewModel() {
        standingsViewModel = ViewModelProvider(this, viewModelFactory).get(GameDetailsStandingsViewModel::class.java)
        standingsViewModel.subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
        gameViewModel = ViewModelProvider(this, viewModelFactory).get(GameDetailsViewModel::class.java)
        // The same swipe layout that starts the request is handed to the network state observer,
        // so the request's loading state shows on that layout.
        gameViewModel.networkState.reobserve(viewLifecycleOwner, NetworkStateObserver(view!!.findViewById(com.dorbeno.app.R.id.swipe_refresh_layout)))
    }

    companion object {
        fun newInstance(gameId: String): StandingsFragment = StandingsFragment().apply {
            arguments = Bundle().apply { putString("gameId", gameId) }
        }
    }
}
