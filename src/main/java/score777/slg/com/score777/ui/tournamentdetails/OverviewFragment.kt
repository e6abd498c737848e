/*
 * Shows a tournament's overview by embedding up to three child screens: a standings preview, last
 * games and planned games. Two view models feed one shared observer: the overview model's update
 * stream and the details model's tournamentOverview. That observer stores the latest response in
 * tournamentOverview and calls commitFragments, which asks the overview model which sections have
 * data. Pull-to-refresh goes through tournamentDetailsViewModel using the stored overview's id.
 * onActivityCreated must run setupView before setupViewModel, and both need the fragment's view to
 * exist.
 */
package score777.slg.com.score777.ui.tournamentdetails

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameType
import com.dorbeno.app.extension.commitFragment
import com.dorbeno.app.extension.language
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.tournamentdetails.standings.StandingsPreviewFragment

class OverviewFragment : MainFragment(
    R.layout.fragment_tournament_details_overview
), FragmentUiContract {

    companion object {
        fun newInstance(): OverviewFragment {
            return OverviewFragment()
        }
    }

    private lateinit var overviewViewModel: TournamentDetailsOverviewViewModel
    private lateinit var tournamentDetailsViewModel: TournamentDetailsViewModel

    private var onChangeTabListener: OnChangeTabListener? = null

    private var tournamentOverview: GetTournamentOverviewResponse? = null

    /**
     * A null delivery is ignored, so the stored overview and the child screens keep their last
     * values. Each non-null response replaces tournamentOverview and commits the child fragments
     * again.
     */
    private val tournamentOverviewObserver = Observer<GetTournamentOverviewResponse> { response ->
        debug("tournamentOverviewObserver: $response")
        if (response != null) {
            tournamentOverview = response
            commitFragments()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast is to a nullable type, so with no parent fragment the listener is simply
            // null. A parent that does not implement OnChangeTabListener raises
            // ClassCastException, which is rethrown with a message that includes the context.
            onChangeTabListener = parentFragment as OnChangeTabListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
    }

    override fun setupView() {
        requireView().findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout).apply {
            setOnRefreshListener { requestTournamentDetails() }
        }
    }

    override fun setupViewModel() {
        overviewViewModel = viewModelFactory().let {
            ViewModelProvider(this, it)[TournamentDetailsOverviewViewModel::class.java]
        }.apply {
            // Both view models deliver into the same observer, so whichever emits last decides
            // which overview is stored.
            subscribeOnTournamentUpdates().reobserve(viewLifecycleOwner, tournamentOverviewObserver)
        }

        tournamentDetailsViewModel = viewModelFactory().let {
            ViewModelProvider(this, it)[TournamentDetailsViewModel::class.java]
        }.apply {
            tournamentOverview.reobserve(viewLifecycleOwner, tournamentOverviewObserver)
            // The swipe layout is passed to NetworkStateObserver, which receives this model's
            // network state while a refresh request runs.
            networkState.reobserve(viewLifecycleOwner, NetworkStateObserver(
                requireView().findViewById(com.dorbeno.app.R.id.swipe_refresh_layout)
            ))
        }
    }

    private fun commitFragments() {
        // This does nothing until an overview has arrived. Each section is handled on its own, so
        // an overview with only planned games commits just that container.
        tournamentOverview?.let {
            if (overviewViewModel.hasStandingsPreviewInfo(it)) {
                commitFragment(
                    R.id.standings_preview_fragment_container,
                    StandingsPreviewFragment.newInstance()
                )
            }
            if (overviewViewModel.hasLastGamesInfo(it)) {
                // A games header is only made visible and clickable when its section has data.
                requireView().findViewById<TextView>(com.dorbeno.app.R.id.last_games_header_text_view).run {
                    setupGamesLabel(this)
                }
                commitFragment(
                    R.id.last_games_fragment_container,
                    GamesFragment.newInstance(
                        TournamentGameType.LAST,
                        it.name
                    )
                )
            }
            if (overviewViewModel.hasPlannedGamesInfo(it)) {
                requireView().findViewById<TextView>(com.dorbeno.app.R.id.planned_games_header_text_view).run {
                    setupGamesLabel(this)
                }
                commitFragment(
                    R.id.planned_games_fragment_container,
                    GamesFragment.newInstance(
                        TournamentGameType.PLANNED,
                        it.name
                    )
                )
            }
        }
    }

    private fun requestTournamentDetails() {
        // Refresh needs the tournament id from a loaded overview. Before the first response
        // arrives, a swipe only stops its spinner.
        tournamentOverview?.let {
            // The reloaded overview comes back through tournamentOverview, which is observed in
            // setupViewModel, and that rebuilds the sections.
            tournamentDetailsViewModel.request(
                TournamentDetailsViewModel.Params(
                    it.id,
                    language()
                )
            )
        } ?: run {
            requireView().findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout).isRefreshing = false
        }
    }

    private fun setupGamesLabel(textView: TextView) {
        textView.setVisible()
        // Tapping a header asks the parent to switch to the GAMES tab. If onAttach found no
        // parent, the tap does nothing.
        textView.setOnClickListener { onChangeTabListener?.onChangeTab(TabType.GAMES) }
    }
}
