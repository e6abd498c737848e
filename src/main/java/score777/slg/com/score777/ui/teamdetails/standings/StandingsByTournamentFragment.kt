/*
 * Shows one tournament's standings for one standing type as a list of expandable groups, and opens
 * a team's details when a team row is tapped. onCreate reads the standing type and tournament from
 * the bundle that newInstance built. onActivityCreated then wires the RecyclerView, subscribes to
 * the view model's standings, and asks the view model to filter. Results arrive through
 * standingsObserver, which hides the progress indicator and refills the adapter.
 */
package score777.slg.com.score777.ui.teamdetails.standings

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.common.entity.StandingsChildItem
import com.dorbeno.app.common.entity.StandingsViewType
import com.dorbeno.uds.network.domain.StandingType
import com.dorbeno.uds.network.domain.Tournament
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.standings.StandingsAdapter
import score777.slg.com.score777.ui.utils.navigateToTeamDetails

class StandingsByTournamentFragment :
    MainFragment(
        R.layout.fragment_items_list
    ),
    MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>,
    FragmentUiContract {

    private lateinit var viewModel: TeamDetailsStandingsViewModel
    private lateinit var standingsType: StandingType
    private lateinit var tournament: Tournament
    /**
     * Created with the fragment, not the view, and always uses the GENERAL view type whatever
     * standingsType is.
     */
    private val standingsAdapter: StandingsAdapter = StandingsAdapter(StandingsViewType.GENERAL)
    /**
     * Kept as one field instance, so every reobserve call passes the same observer object.
     */
    private val standingsObserver = Observer<List<ExpandableGroup<*>>> {
        debug("standingsObserver: $it")
        hideProgressIndicator()
        updateStandings(it)
    }

    /**
     * The order matters: filterStandings reads the lateinit viewModel, so calling it before
     * setupViewModel would throw UninitializedPropertyAccessException.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()
        filterStandings()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without newInstance, because both the arguments bundle
        // and the tournament parcelable are force-unwrapped.
        arguments!!.let { args ->
            standingsType = args.getSerializable(STANDINGS_TYPE_KEY) as StandingType
            tournament = args.getParcelable<Tournament>(TOURNAMENTS_KEY)!!
        }
    }

    override fun setupView() {
        // view is non-null here only because this runs from onActivityCreated, after the layout
        // has been inflated.
        view!!.findViewById<RecyclerView>(com.dorbeno.app.R.id.items_recycler_view).apply {

            layoutManager = LinearLayoutManager(context)

            addItemDecoration(
                DividerItemDecoration(
                    this.context,
                    DividerItemDecoration.VERTICAL
                )
            )

            // Child clicks are routed back to this fragment's onChildItemClicked, and group clicks
            // to onGroupItemClicked.
            standingsAdapter.setOnChildItemClickListener(this@StandingsByTournamentFragment)

            adapter = standingsAdapter
        }

    }

    override fun setupViewModel() {
        // The provider is scoped to this fragment, so each tab page holds its own
        // TeamDetailsStandingsViewModel, and it is observed only for the view's lifetime.
        viewModel = ViewModelProvider(this, viewModelFactory())
            .get(TeamDetailsStandingsViewModel::class.java)
        viewModel.standings.reobserve(
            viewLifecycleOwner,
            standingsObserver
        )
    }

    private fun filterStandings() {
        showProgressIndicator()
        // Nothing is returned here; the filtered groups come back later through
        // viewModel.standings to standingsObserver.
        viewModel.filterStandings(
            standingsType,
            tournament,
            R.string.standings_group
        )
    }

    private fun updateStandings(standings: List<ExpandableGroup<*>>?) {

        // A null or empty result leaves the previously shown groups untouched, while the observer
        // has already hidden the progress indicator.
        if (standings == null || standings.isEmpty())
            return

        standingsAdapter.updateAllGroups(standings)
        // The predicate accepts every group, so the toggle is applied to all groups after each
        // update.
        standingsAdapter.toggleAllGroupsWith { true }
    }

    override fun onChildItemClicked(
        child: ExpandableChildMarker,
        group: ExpandableGroup<*>
    ) {
        debug("onChildItemClicked: $child")

        // The view can be gone if a click arrives after it was destroyed; navigation is then
        // skipped.
        view ?: return

        // Children of any other type are ignored.
        val item = child as? StandingsChildItem ?: return

        val team = item.standingData.team
        navigateToTeamDetails(
            team.id,
            team.name
        )
    }

    override fun onGroupItemClicked(
        group: ExpandableGroup<*>
    ) {
        super.onGroupItemClicked(group)
    }

    companion object {
        private const val STANDINGS_TYPE_KEY = "standingsType"
        private const val TOURNAMENTS_KEY = "tournaments"

        /**
         * The bundle keys written here are the ones onCreate reads back, and onCreate requires
         * both.
         */
        fun newInstance(standingType: StandingType, tournament: Tournament): StandingsByTournamentFragment {
            val fragment = StandingsByTournamentFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(
                    STANDINGS_TYPE_KEY,
                    standingType
                )
                putParcelable(
                    TOURNAMENTS_KEY,
                    tournament
                )
            }
            return fragment
        }
    }


}
