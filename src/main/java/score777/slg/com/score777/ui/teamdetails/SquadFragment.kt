/*
 * Shows a team's squad as a list of expandable groups, with pull-to-refresh. setupView wires the
 * list, adapter and refresh gesture. setupViewModel then attaches two view models: the squad one
 * turns each team update into squad groups for the adapter, and the team one does the network
 * refresh, reports its state to the refresh indicator and saves the refreshed team. requestTeam
 * relies on teamViewModel and teamId, which are set during onActivityCreated, before the user can
 * pull to refresh.
 */
package score777.slg.com.score777.ui.teamdetails

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.extension.language
import com.dorbeno.uds.network.domain.TeamFull

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.main.MainFragment

class SquadFragment : MainFragment(R.layout.fragment_items_list_with_update),
    MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>, FragmentUiContract {

    private val squadItemsAdapter = MultiTypesExpandableAdapter()

    private lateinit var teamId: String
    private lateinit var squadViewModel: TeamDetailsSquadViewModel
    private lateinit var teamViewModel: TeamDetailsViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            // newInstance always puts this argument; the !! throws if the key is missing.
            teamId = it.getString(ARGUMENT_TEAM_ID)!!
        }
        setupView()
        setupViewModel()
    }

    /**
     * The expression body returns whatever run returns; the work is all done for its side effects
     * on the list.
     */
    override fun setupView() = requireView().findViewById<RecyclerView>(R.id.items_recycler_view).run {
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // Clicks on child rows go to this fragment as the adapter's listener.
        squadItemsAdapter.setOnChildItemClickListener(this@SquadFragment)
        adapter = squadItemsAdapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
            // Pulling down asks the team view model for a fresh copy of the team.
            setOnRefreshListener { requestTeam() }
        }
    }

    private fun requestTeam() {
        // The current app language is sent with the team id.
        teamViewModel.request(TeamDetailsViewModel.Params(teamId, language()))
    }

    override fun setupViewModel() {

        squadViewModel = ViewModelProvider(
            this,
            viewModelFactory())
            .get(TeamDetailsSquadViewModel::class.java)
            .also {

                it.squad.reobserve(viewLifecycleOwner, squadObserver)
                it.subscribeOnTeamUpdates().reobserve(viewLifecycleOwner, teamObserver)
            }

        teamViewModel = ViewModelProvider(
            this,
            viewModelFactory()).get(TeamDetailsViewModel::class.java).also {

                // The refresh layout is handed to NetworkStateObserver, which receives each
                // network state the team view model emits.
                it.networkState.reobserve(
                    viewLifecycleOwner,
                    NetworkStateObserver(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout))
                )
                // A refreshed team is stored, so the squad and the other tabs show it.
                it.team.reobserve(viewLifecycleOwner, Observer { event ->
                    event.getContentIfNotHandled()?.let { team -> it.saveTeamDataIntoRepo(team) }
                })
            }
    }

    private val teamObserver = Observer<TeamFull?> {

        debug(this, "teamObserver: $it")
        // A null team leaves the current squad untouched.
        it ?: return@Observer

        // Each non-null team makes the squad view model rebuild its groups; squadObserver then
        // receives the result.
        squadViewModel.request(it)
    }

    private val squadObserver = Observer<List<ExpandableGroup<*>>?> {
        debug(this, "squadObserver: $it")

        updateSquad(it)
    }

    private fun updateSquad(squadItems: List<ExpandableGroup<*>>?) {
        // A null list keeps the groups already shown.
        squadItems ?: return
        squadItemsAdapter.updateAllGroups(squadItems)
        // The predicate accepts every group, so the same toggle is applied to all groups after
        // each update.
        squadItemsAdapter.toggleAllGroupsWith { true }
    }

    companion object {

        private const val ARGUMENT_TEAM_ID = "teamId"

        /**
         * Only the team's id goes into the arguments; the squad itself comes from the view models.
         */
        fun newInstance(team: TeamFull): SquadFragment {

            val args = Bundle()
            args.putString(ARGUMENT_TEAM_ID, team.id)

            return SquadFragment()
                .apply { arguments = args }
        }
    }
}
