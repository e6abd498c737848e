/*
 * Shows the standings table for a single StandingType inside a game's live center, as a list of
 * groups. Each game emitted by the view model's game stream triggers a new standings request. The
 * result comes back through the standings LiveData and replaces the adapter's groups. The
 * standings type is read from the arguments that newInstance sets, so the fragment has to be
 * created there. Tapping a team row opens that team's details.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.standings

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.common.entity.StandingsChildItem
import com.dorbeno.app.common.entity.StandingsViewType
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.StandingType

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.standings.StandingsAdapter
import score777.slg.com.score777.ui.utils.navigateToTeamDetails

class StandingsByTypeFragment : ViewModelFragment<MainActivity>(R.layout.fragment_items_list), MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>, FragmentUiContract {
    /**
     * The adapter is created with the fragment, not with its view, so setupView reattaches the
     * same instance to each new RecyclerView.
     */
    private val standingsAdapter = StandingsAdapter(StandingsViewType.GENERAL)
    private lateinit var viewModel: GameDetailsStandingsViewModel
    lateinit var standingsType: StandingType

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast accepts null, but the !! makes a fragment without this argument fail here with
        // a NullPointerException, before any view or observer setup.
        standingsType = (arguments?.getSerializable("standingsType") as StandingType?)!!
        setupView()
        setupViewModel()
    }

    private val standingsObserver = Observer<List<ExpandableGroup<*>>> { standings ->
        debug("standingsObserver: $standings")
        updateStandings(standings)
    }

    private val gameUpdateObserver = androidx.lifecycle.Observer<Game> { data ->
        debug("gameUpdateObserver: $data")
        // Every game emission, not only the first, issues a new standings request, so the table
        // follows live game updates.
        data?.let { requestData(it) }
    }

    private fun requestData(game: Game) {
        // The view type is always GENERAL, matching the mode the adapter was built with; only the
        // standings type differs between instances of this fragment.
        viewModel.gameStandings(game, StandingsViewType.GENERAL, standingsType, R.string.standings_group)
    }

    private fun updateStandings(standings: List<ExpandableGroup<*>>?) {
        standings?.let {
            standingsAdapter.updateAllGroups(it)
            // The predicate returns true for every group, so the toggle applies to all groups
            // after each update.
            standingsAdapter.toggleAllGroupsWith { true }
        }
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug("onChildItemClicked: $child")
        // The view check skips navigation once the view is gone, and only StandingsChildItem rows
        // carry a team to open.
        if (view != null && child is StandingsChildItem) {
            val team = child.standingData.team
            navigateToTeamDetails(team.id, team.name)
        }
    }

    override fun setupView() {
        val recyclerView = view!!.findViewById<RecyclerView>(com.dorbeno.app.R.id.items_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val dividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(dividerItemDecoration)
        standingsAdapter.setOnChildItemClickListener(this)
        recyclerView.adapter = standingsAdapter
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(GameDetailsStandingsViewModel::class.java)
        // Both streams are tied to the view's lifecycle, so a recreated view observes them again;
        // the view model is scoped to this fragment instance.
        viewModel.standings.reobserve(viewLifecycleOwner, standingsObserver)
        viewModel.subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
    }

    companion object {
        /**
         * The standings type is stored in the arguments Bundle so that it is read back in
         * onActivityCreated, including after the fragment is recreated.
         */
        fun newInstance(standingType: StandingType): StandingsByTypeFragment = StandingsByTypeFragment().apply {
            arguments = Bundle().apply { putSerializable("standingsType", standingType) }
        }
    }
}
