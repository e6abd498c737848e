/*
 * Shows the standings of one tournament season for one standing type as a list of expandable
 * groups. `newInstance` packs the arguments, and `onCreate` reads them back. `onActivityCreated`
 * then sets up the RecyclerView, subscribes to the view model and requests standings, in that
 * order, because `requestStandings` uses the `viewModel` that `setupViewModel` assigns. The
 * progress indicator shown for the request is hidden by either a standings emission or a failed
 * network state, and tapping a team row opens that team's details.
 */
package score777.slg.com.score777.ui.tournamentdetails.standings

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.common.entity.StandingsChildItem
import com.dorbeno.app.common.entity.StandingsViewType
import com.dorbeno.app.extension.language
import com.dorbeno.uds.network.domain.StandingType

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.standings.StandingsAdapter
import score777.slg.com.score777.ui.utils.navigateToTeamDetails

class StandingsBySeasonsFragment : MainFragment(R.layout.fragment_items_list),
    MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>, FragmentUiContract {

    /**
     * Assigned in `setupViewModel`; reading it before then throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var viewModel: TournamentDetailsStandingsViewModel
    lateinit var standingsType: StandingType
    /**
     * If either ID is null, `requestStandings` does nothing, so no request is sent and no progress
     * indicator appears.
     */
    var tournamentId: String? = null
    var seasonId: String? = null

    private val standingsAdapter: StandingsAdapter = StandingsAdapter(StandingsViewType.GENERAL)

    /**
     * Every emission hides the progress indicator, including an empty list, which
     * `updateStandings` then ignores.
     */
    private val standingsObserver: Observer<List<ExpandableGroup<*>>> = Observer {
        debug("standingsObserver: $it")
        hideProgressIndicator()
        updateStandings(it)
    }

    /**
     * A failed request ends the loading too, so the progress indicator does not stay up.
     */
    private val networkStateObserver: Observer<NetworkState> = Observer {
        if (it.status == NetworkState.Status.FAILED) hideProgressIndicator()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments. The cast assumes `STANDINGS_TYPE`
        // holds a `StandingType`, as `newInstance` stores it.
        arguments!!.let { arguments ->
            standingsType = arguments.getSerializable(STANDINGS_TYPE) as StandingType
            tournamentId = arguments.getString(TOURNAMENT_ID)
            seasonId = arguments.getString(SEASON_ID)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        // Must run before `requestStandings`, which calls `viewModel`.
        setupViewModel()
        requestStandings()
    }

    private fun requestStandings() {
        if (tournamentId != null && seasonId != null) {
            showProgressIndicator()
            val params = TournamentDetailsStandingsViewModel.Params(tournamentId!!, seasonId!!, language())
            // The standing type and the string resource id are passed along with the params.
            viewModel.requestStandings(params, standingsType, R.string.standings_group)
        }
    }

    private fun updateStandings(standings: List<ExpandableGroup<*>>?) {
        standings?.let {
            // An empty result keeps the groups already shown rather than clearing the list.
            if (it.isEmpty()) return
            standingsAdapter.updateAllGroups(it)
            // The predicate returns true for every group, so all groups are toggled together after
            // each update.
            standingsAdapter.toggleAllGroupsWith { true }
        }
    }

    override fun setupView() {
        requireView().findViewById<RecyclerView>(com.dorbeno.app.R.id.items_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // The click listener is registered on the adapter before the adapter is attached to
            // the RecyclerView.
            standingsAdapter.setOnChildItemClickListener(this@StandingsBySeasonsFragment)
            adapter = standingsAdapter
        }
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory)[TournamentDetailsStandingsViewModel::class.java]
        viewModel.standings.reobserve(viewLifecycleOwner, standingsObserver)
        viewModel.networkState.reobserve(viewLifecycleOwner, networkStateObserver)
        // `networkState` gets two observers: `networkStateObserver`, which only reacts to FAILED,
        // and a separate `NetworkStateObserver` instance.
        viewModel.networkState.reobserve(viewLifecycleOwner, NetworkStateObserver())
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug("onChildItemClicked: $child")
        // Skips navigation when the view is gone, and ignores child types other than
        // `StandingsChildItem`.
        if (view != null && child is StandingsChildItem) {
            val team = child.standingData.team
            navigateToTeamDetails(team.id, team.name)
        }
    }

    companion object {
        private const val STANDINGS_TYPE = "standingsType"
        private const val TOURNAMENT_ID = "tournamentId"
        private const val SEASON_ID = "seasonId"

        /**
         * Both IDs may be null; the fragment then shows an empty list, because `requestStandings`
         * sends nothing.
         */
        fun newInstance(
            standingType: StandingType,
            tournamentId: String?,
            seasonId: String?
        ): StandingsBySeasonsFragment {
            return StandingsBySeasonsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(STANDINGS_TYPE, standingType)
                    putString(TOURNAMENT_ID, tournamentId)
                    putString(SEASON_ID, seasonId)
                }
            }
        }
    }

    /**
     * Does nothing here; standings are requested only once, from `onActivityCreated`.
     */
    override fun forceUpdate() {
    }
}
