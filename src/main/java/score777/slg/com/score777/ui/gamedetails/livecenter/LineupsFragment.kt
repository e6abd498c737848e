/*
 * Shows one team's lineup for a game in an expandable list, with a radio group that switches
 * between the host and guest teams. Each game update from the view model relabels the two radio
 * buttons with the team names and rebinds the group's listener to that game. It then asks the view
 * model to filter the lineup for the checked team. The view model's lineups list is pushed into
 * the adapter, and every group is toggled. The view model must be created in setupViewModel before
 * any observer or filter call runs, since both use it.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamIndex

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.main.MainActivity

internal class LineupsFragment : ViewModelFragment<MainActivity>(R.layout.fragment_game_details_lineups),
    FragmentUiContract {

    private lateinit var viewModel: GameDetailsLineupsViewModel

    private lateinit var gameId: String

    private val lineupsAdapter = MultiTypesExpandableAdapter()

    /**
     * Null updates are ignored. Each non-null game rebinds the view and filters again for the
     * checked team.
     */
    private val gameUpdateObserver = Observer<Game> {
        debug("gameUpdateObserver: $it")
        it?.also {
            updateView(it)
            // Only a checked guest button picks AWAY; any other id, including -1 when nothing is
            // checked, falls back to HOME.
            filterLineups(it, if (requireView().findViewById<RadioGroup>(R.id.teams_radio_group).checkedRadioButtonId == R.id.guest_team_radio_button) TeamIndex.AWAY else TeamIndex.HOME)
        }
    }

    private val lineupsObserver = Observer<List<ExpandableGroup<*>>> {
        debug("lineupsObserver: $it")
        updateLineups(it)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing "gameId" argument throws a NullPointerException here. Both setup calls use
        // requireView, which works because this callback runs after the view is created.
        gameId = arguments?.getString("gameId")!!
        setupView()
        setupViewModel()
    }

    override fun setupView() {
        with(requireView().findViewById<RecyclerView>(R.id.items_recycler_view)) {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = lineupsAdapter
        }
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[GameDetailsLineupsViewModel::class.java]

        viewModel.lineups.reobserve(viewLifecycleOwner, lineupsObserver)

        viewModel.subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
    }

    private fun updateView(game: Game) {
        // The listener is replaced on every update so that it captures the newest game, and
        // switching teams filters current data rather than the first game seen.
        requireView().findViewById<RadioGroup>(R.id.teams_radio_group)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.host_team_radio_button -> filterLineups(game, TeamIndex.HOME)
                    R.id.guest_team_radio_button -> filterLineups(game, TeamIndex.AWAY)
                }
            }

        // With no properties, the buttons keep whatever labels they already had.
        game.properties?.let {
            requireView().findViewById<RadioButton>(R.id.host_team_radio_button).text = it.host.name
            requireView().findViewById<RadioButton>(R.id.guest_team_radio_button).text =
                it.guest.name
        }
    }

    private fun updateLineups(lineupsItems: List<ExpandableGroup<*>>?) {
        lineupsItems?.also {
            // The whole group list is replaced, not merged, so each emission fully defines what
            // the list shows.
            lineupsAdapter.updateAllGroups(it)
            // The predicate returns true for every group, so no group is left out of the toggle.
            lineupsAdapter.toggleAllGroupsWith { true }
        }
    }

    /**
     * Section labels are resolved from resources here, so the view model receives plain strings
     * for the start, substitute and coach headings.
     */
    private fun filterLineups(game: Game, teamIndex: TeamIndex) {
        viewModel.filterLineups(
            game,
            teamIndex,
            getString(R.string.game_lineups_start),
            getString(R.string.game_lineups_substitute),
            getString(R.string.game_lineups_coach)
        )
    }

    companion object {
        /**
         * The "gameId" key must match the one read in onActivityCreated.
         */
        fun newInstance(gameId: String): LineupsFragment {
            return LineupsFragment().apply {
                arguments = Bundle().apply {
                    putString("gameId", gameId)
                }
            }
        }
    }
}
