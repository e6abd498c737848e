/*
 * Hosts a team's overview tab. It observes the team stream and, for each non-null team, commits
 * child fragments only into the containers whose section has data. Pull-to-refresh requests the
 * team again by id and current language. Network state drives the refresh layout, and each fetched
 * team is saved back to the repository. As an OnChangeTabListener, it passes tab-change requests
 * from its children up to its own parent.
 */
package score777.slg.com.score777.ui.teamdetails

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.app.extension.commitFragment
import com.dorbeno.app.extension.language
import com.dorbeno.uds.network.domain.TeamFull

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.main.MainFragment

class OverviewFragment : MainFragment(R.layout.fragment_team_details_overview),
    FragmentUiContract,
    OnChangeTabListener {

    private lateinit var teamId: String
    private lateinit var teamViewModel: TeamDetailsViewModel
    private lateinit var teamOverviewViewModel: TeamOverviewFragmentViewModel

    /**
     * Children that cast their parent to OnChangeTabListener reach onChangeTab here, which relays
     * the request upward through this field.
     */
    private var onChangeTabListener: OnChangeTabListener? = null

    private val teamObserver: Observer<in TeamFull?> = Observer {
        debug(this@OverviewFragment, "teamObserver: $it")

        // Runs again on every non-null team, committing new child instances each time.
        it?.let { team -> commitFragments(team) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            onChangeTabListener = parentFragment as OnChangeTabListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        teamId = arguments?.getString(KEY_TEAM_ID)!!
        setupView()
        setupViewModel()
    }

    override fun onChangeTab(tabType: TabType) {
        // Does nothing when there is no parent listener.
        onChangeTabListener?.onChangeTab(tabType)
    }

    override fun setupView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener { requestTeam() }
    }

    private fun requestTeam() {
        // The request pairs the stored team id with the language current at refresh time.
        teamViewModel.request(TeamDetailsViewModel.Params(teamId, language()))
    }

    override fun setupViewModel() {
        teamOverviewViewModel = ViewModelProvider(this, viewModelFactory())
            .get(TeamOverviewFragmentViewModel::class.java)

        teamOverviewViewModel
            .subscribeOnTeamUpdates()
            .reobserve(viewLifecycleOwner, teamObserver)

        teamViewModel = ViewModelProvider(
            this,
            viewModelFactory()
        ).get(TeamDetailsViewModel::class.java)

        teamViewModel
            .networkState
            .reobserve(
                viewLifecycleOwner,
                NetworkStateObserver(
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                )
            )
        // A refreshed team is stored, so every tab that reads the stored team shows it.
        teamViewModel.team.reobserve(viewLifecycleOwner, Observer {
            // Null content is skipped, so nothing is saved in that case.
            it.getContentIfNotHandled()?.let { team -> teamViewModel.saveTeamDataIntoRepo(team) }
        })
    }

    /**
     * Each section is checked on its own. For example, a team with finished games but no planned
     * games, tournaments or info gets only the last-games fragment.
     */
    private fun commitFragments(team: TeamFull) {
        if (teamOverviewViewModel.hasPlannedGames(team)) {
            commitFragment(
                R.id.plan_game_fragment_container, PlanGameFragment.newInstance(teamId)
            )
        }

        if (teamOverviewViewModel.hasTournaments(team)) {
            commitFragment(
                R.id.tournaments_fragment_container, TournamentsFragment.newInstance()
            )
        }

        if (teamOverviewViewModel.hasFinishedGames(team)) {
            commitFragment(
                R.id.last_games_fragment_container,
                LastGamesFragment.newInstance(teamId)
            )
        }

        if (teamOverviewViewModel.hasInfo(team)) {
            commitFragment(
                R.id.game_info_fragment_container,
                InfoFragment.newInstance(teamId)
            )
        }
    }

    companion object {

        private const val KEY_TEAM_ID = "teamId"

        fun newInstance(team: TeamFull): OverviewFragment {
            val args = Bundle().apply {
                // Only the team id is kept; the team itself is later taken from the view models.
                putString(KEY_TEAM_ID, team.id)
            }

            return OverviewFragment().apply {
                arguments = args
            }
        }
    }
}
