/*
 * Hosts a season spinner above a tabbed pager of standings for one tournament. Seasons arrive from
 * the standings view model, and `updateSeasons` stores them and fills the spinner. Selecting a
 * season rebuilds the pager adapter with that season's id and binds the tab layout to it.
 * Pull-to-refresh asks the tournament details view model again, and that model's network state
 * drives the refresh indicator.
 */
package score777.slg.com.score777.ui.tournamentdetails.standings

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.common.entity.StandingsInputData
import com.dorbeno.app.customview.DynamicModeTabLayout
import com.dorbeno.app.customview.WrappedHeightViewPager
import com.dorbeno.app.extension.language
import com.dorbeno.uds.network.domain.Season

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsViewModel

class StandingsFragment : MainFragment(R.layout.fragment_standings_with_filter), FragmentUiContract {

    /**
     * The spinner listener indexes this list by position. It is assigned together with the spinner
     * adapter built from the same list, so positions line up.
     */
    private lateinit var seasons: List<Season>
    private lateinit var standingsViewModel: TournamentDetailsStandingsViewModel
    private lateinit var tournamentDetailsViewModel: TournamentDetailsViewModel
    lateinit var tournamentId: String

    private val seasonsObserver: Observer<List<Season>> = Observer {
        debug("seasonsObserver: $it")
        if (it != null) {
            updateSeasons(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws `NullPointerException` if the fragment was not given a `TOURNAMENT_ID` argument,
        // for example if it was not created through `newInstance`.
        tournamentId = arguments?.getString(TOURNAMENT_ID)!!
        setupView()
        setupViewModel()
    }

    override fun setupView() {
        requireView().findViewById<AppCompatSpinner>(com.dorbeno.app.R.id.filter_spinner)?.let { spinner ->
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The position matches the list the adapter was built from; for example,
                    // picking the third row passes `seasons[2]`.
                    setupTabs(seasons[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout).apply {
            // Enabled explicitly so the pull gesture triggers the refresh listener below.
            isEnabled = true
            setOnRefreshListener {
                requestTournamentDetails()
            }
        }
    }

    override fun setupViewModel() {
        standingsViewModel = ViewModelProvider(this, viewModelFactory)[TournamentDetailsStandingsViewModel::class.java]
        standingsViewModel.seasons.reobserve(viewLifecycleOwner, seasonsObserver)

        tournamentDetailsViewModel = ViewModelProvider(this, viewModelFactory)[TournamentDetailsViewModel::class.java]
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout)
        // The refresh indicator follows the tournament details request, not the standings or
        // seasons requests.
        tournamentDetailsViewModel.networkState.reobserve(viewLifecycleOwner, NetworkStateObserver(swipeRefreshLayout))
    }

    private fun requestTournamentDetails() {
        tournamentDetailsViewModel.request(TournamentDetailsViewModel.Params(tournamentId, language()))
    }

    private fun updateSeasons(seasons: List<Season>?) {
        seasons?.let {
            // An empty list keeps the previous seasons and spinner adapter.
            if (it.isEmpty()) return
            this.seasons = it
            // `context!!` throws if the fragment is not attached to a context when seasons arrive.
            val spinnerAdapter = SeasonsSpinnerAdapter.build(context!!, it)
            requireView().findViewById<AppCompatSpinner>(com.dorbeno.app.R.id.filter_spinner).adapter = spinnerAdapter
        }
    }

    private fun setupTabs(season: Season?) {
        if (season == null) return
        // Each selection replaces the pager adapter with a new one. Its pages are created through
        // `childFragmentManager` and carry the tournament id and the chosen season id.
        requireView().findViewById<WrappedHeightViewPager>(com.dorbeno.app.R.id.standings_view_pager)?.let { pagerView ->
            pagerView.adapter = StandingsTabsPagerAdapter(
                pagerView.resources, childFragmentManager, StandingsInputData(
                    tournamentId = tournamentId,
                    seasonId = season.id
                )
            )

            // Re-binding after each adapter swap rebuilds the tabs from the new adapter's pages.
            requireView().findViewById<DynamicModeTabLayout>(com.dorbeno.app.R.id.standings_tab_layout)?.let { tabView ->
                tabView.setupWithViewPager(pagerView)
            }
        }
    }

    companion object {
        private const val TOURNAMENT_ID = "tournamentId"

        fun newInstance(tournamentId: String): StandingsFragment {
            return StandingsFragment().apply {
                arguments = Bundle().apply {
                    putString(TOURNAMENT_ID, tournamentId)
                }
            }
        }
    }

    /**
     * Does nothing here; new data comes only from pull-to-refresh or a spinner selection.
     */
    override fun forceUpdate() {
    }
}
