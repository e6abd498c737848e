/*
 * Builds a team's standings screen, which loads the team's tournaments into a spinner and shows a
 * tabbed pager for whichever tournament is picked. onActivityCreated reads teamId, wires the
 * spinner and swipe-to-refresh, sets up two view models and requests the tournaments.
 * tournamentsObserver copies the loaded list into the tournaments field and gives the spinner a
 * new adapter. A selection then indexes that same list by position to build a
 * StandingsTabsPagerAdapter on the child fragment manager. Swipe-to-refresh re-requests the team
 * rather than the tournaments, and the refreshed team is saved through TeamDetailsViewModel.
 */
package score777.slg.com.score777.ui.teamdetails.standings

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
import com.dorbeno.uds.network.domain.Tournament
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.teamdetails.TeamDetailsViewModel

class StandingsFragment :
    MainFragment(R.layout.fragment_standings_with_filter),
    FragmentUiContract {

    private lateinit var teamId: String
    /**
     * Holds the same tournaments in the same order as the spinner adapter, so a spinner position
     * is a valid index here.
     */
    private var tournaments: ArrayList<Tournament> = ArrayList()

    private lateinit var standingsViewModel: TeamDetailsStandingsViewModel
    private lateinit var teamViewModel: TeamDetailsViewModel

    private val tournamentsObserver = Observer<List<Tournament>> {
        debug("tournamentsObserver: $it")
        hideProgressIndicator()
        updateTournaments(it)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read here rather than in onCreate; a missing teamId argument throws a
        // NullPointerException.
        teamId = arguments?.getString(TEAM_ID_KEY)!!
        setupView()
        setupViewModel()
        requestTournaments()
    }

    override fun setupView() {
        // If the layout lacks the spinner, no selection listener is set and tabs are never built.
        view!!.findViewById<AppCompatSpinner>(com.dorbeno.app.R.id.filter_spinner)?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // This relies on updateTournaments filling tournaments and the spinner from
                    // the same list, in the same order.
                    setupTabs(tournaments[position])
                }
            }
        }

        // Refreshing asks for the team only; its loading state reaches this layout through the
        // NetworkStateObserver built in setupViewModel.
        view!!.findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout).setOnRefreshListener {
            requestTeam()
        }

    }

    override fun setupViewModel() {
        // Both view models come from providers scoped to this fragment, so they are separate from
        // the ones each child standings page creates for itself.
        standingsViewModel = ViewModelProvider(this, viewModelFactory())
            .get(TeamDetailsStandingsViewModel::class.java)
        standingsViewModel.tournaments.reobserve(
            viewLifecycleOwner,
            tournamentsObserver
        )

        teamViewModel = ViewModelProvider(this, viewModelFactory())
            .get(TeamDetailsViewModel::class.java)
        teamViewModel.networkState.reobserve(
            viewLifecycleOwner,
            NetworkStateObserver(
                view!!.findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout)
            )
        )
        // A refreshed team is stored, so the other tabs show it.
        teamViewModel.team.reobserve(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { team -> teamViewModel.saveTeamDataIntoRepo(team) }
        })
        // A failed standings request shows the no-connection view.
        standingsViewModel.networkState.reobserve(viewLifecycleOwner, NetworkStateObserver())
    }

    private fun requestTournaments() {
        showProgressIndicator()
        // The response arrives through standingsViewModel.tournaments to tournamentsObserver,
        // which hides the indicator shown just before.
        standingsViewModel.requestTournaments(
            TeamDetailsStandingsViewModel.Params(
                teamId,
                language()
            )
        )
    }

    private fun setupTabs(tournament: Tournament) {
        // Guards the case where no tournaments have been loaded yet.
        if (tournaments.isEmpty())
            return

        val tabsViewPager = view!!.findViewById<WrappedHeightViewPager>(
            com.dorbeno.app.R.id.standings_view_pager
        ) ?: return

        val res = tabsViewPager.resources
        val fm = childFragmentManager
        val data = StandingsInputData(
            tournament,
            teamId = teamId
        )

        // Each selection builds a new adapter that replaces the old one, and it uses
        // childFragmentManager so the pages are nested under this fragment.
        val adapter = StandingsTabsPagerAdapter(
            res,
            fm,
            data
        )

        tabsViewPager.adapter = adapter

        // The tab layout is bound after the adapter is set, so it takes its tabs from the new
        // adapter.
        view!!.findViewById<DynamicModeTabLayout>(
            com.dorbeno.app.R.id.standings_tab_layout
        )?.setupWithViewPager(tabsViewPager)
    }

    private fun updateTournaments(tours: List<Tournament>?) {
        // A null or empty result keeps the previous list and spinner contents.
        if (tours.isNullOrEmpty())
            return

        // The list object is kept and only its contents are swapped, so the spinner listener
        // always indexes the current data.
        tournaments.clear()
        tournaments.addAll(tours)

        view!!.findViewById<AppCompatSpinner>(com.dorbeno.app.R.id.filter_spinner).adapter =
            TournamentsSpinnerAdapter.build(
                context!!,
                tours
            )
    }

    private fun requestTeam() {
        // The result is delivered through teamViewModel.team, whose observer saves it into the
        // repository.
        teamViewModel.request(
            TeamDetailsViewModel.Params(
                teamId,
                language()
            )
        )
    }

    companion object {
        private const val TEAM_ID_KEY = "teamId"

        /**
         * @param teamId The ID of team for which standings will be shown.
         *
         * @return A new instance of fragment StandingsFragment.
         */
        fun newInstance(teamId: String): StandingsFragment {
            val fragment = StandingsFragment()
            // The key written here is the one onActivityCreated reads back.
            fragment.arguments = Bundle().apply {
                putString(TEAM_ID_KEY, teamId)
            }
            return fragment
        }
    }

}
