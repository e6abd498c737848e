/*
 * Shows a short standings table in a RecyclerView, with every group expanded, and opens team
 * details when a team row is tapped. When the activity is created, the list and adapter are wired
 * first. Then the view model is fetched and its standings LiveData is observed. Only after that is
 * the request made, using OVERVIEW_LIMIT_COUNT and a title string. Each emitted list of groups
 * replaces the adapter's groups, and every group is then toggled with a predicate that returns
 * true.
 */
package score777.slg.com.score777.ui.tournamentdetails.standings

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

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.standings.StandingsAdapter
import score777.slg.com.score777.ui.utils.navigateToTeamDetails

class StandingsPreviewFragment : ViewModelFragment<MainActivity>(R.layout.fragment_items_list),
    MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>, FragmentUiContract {

    companion object {

        /**
         * Passed as the limit to the view model's request, which hands it on to the standings
         * filter use case.
         */
        const val OVERVIEW_LIMIT_COUNT = 5

        fun newInstance(): StandingsPreviewFragment {
            return StandingsPreviewFragment()
        }
    }

    private val standingsAdapter: StandingsAdapter = StandingsAdapter(StandingsViewType.GENERAL)

    private lateinit var viewModel: TournamentDetailsStandingsPreviewViewModel

    private val standingsObserver = Observer<List<ExpandableGroup<*>>> { standings ->
        debug("standingsObserver: $standings")
        updateTable(standings)
    }

    private fun requestStandings() {
        viewModel.requestStandings(OVERVIEW_LIMIT_COUNT, R.string.tournament_standings)
    }

    private fun updateTable(standings: List<ExpandableGroup<*>>?) {
        // A null list leaves the adapter showing whatever it held before.
        if (standings != null) {
            standingsAdapter.apply {
                updateAllGroups(standings)
                // Runs after updateAllGroups so the predicate applies to the new groups, and it
                // returns true for every one of them.
                toggleAllGroupsWith { true }
            }
        }
    }

    // --------------------------------------------- < Lifecycle > ----------------------------------------------------

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        // setupViewModel must run before requestStandings, because viewModel is lateinit and
        // reading it earlier throws UninitializedPropertyAccessException.
        setupViewModel()
        requestStandings()
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug("onChildItemClicked: $child")
        // Clicks on other child types, or clicks that arrive after the view is gone, are ignored.
        if (view != null && child is StandingsChildItem) {
            child.standingData.team.let { team -> navigateToTeamDetails(team.id, team.name) }
        }
    }

    // ---------------------------------------------- < Setup views > -------------------------------------------------

    override fun setupView() {
        requireView().findViewById<RecyclerView>(com.dorbeno.app.R.id.items_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

            // The fragment itself is the click listener, so taps on child rows arrive in
            // onChildItemClicked.
            standingsAdapter.setOnChildItemClickListener(this@StandingsPreviewFragment)
            adapter = standingsAdapter
        }
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(TournamentDetailsStandingsPreviewViewModel::class.java)
            .apply {
                // Bound to viewLifecycleOwner, so updates stop reaching the observer once the
                // fragment's view is destroyed.
                standings.reobserve(viewLifecycleOwner, standingsObserver)
            }
    }
}
