/*
 * Shows a preview of a game's total standings in the game details screen, and lets the user open a
 * team or jump to the full standings tab. The game id arrives through the arguments that
 * newInstance builds. After the activity is created, the list and button are wired up first, and
 * then the view model is observed on the view's lifecycle. Each non-null game update requests
 * preview-type TOTAL standings, and the resulting groups come back through standingsObserver into
 * updateStandings, which fills the adapter. Clicking a standings child opens team details, while
 * the show more button asks the parent fragment, acting as OnChangeTabListener, to switch to the
 * standings tab.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.standings

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.common.entity.StandingsChildItem
import com.dorbeno.app.common.entity.StandingsViewType
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.StandingType

import kotlinx.android.synthetic.main.fragment_standings_preview.view.*

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.standings.StandingsAdapter
import score777.slg.com.score777.ui.utils.navigateToTeamDetails

/**
 * fragment to display standings in preview
 * show standings total of a game
 */
class StandingsPreviewFragment : ViewModelFragment<MainActivity>(R.layout.fragment_standings_preview),
    MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>, FragmentUiContract {

    companion object {
        private const val ARG_GAME_ID = "gameId"

        /**
         * The id is kept in the arguments bundle so it survives fragment recreation, and
         * onActivityCreated reads it back under the same key.
         */
        fun newInstance(gameId: String): StandingsPreviewFragment =
            StandingsPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_GAME_ID, gameId)
                }
            }
    }

    private lateinit var viewModel: GameDetailsStandingsViewModel

    private val standingsAdapter: StandingsAdapter =
        StandingsAdapter(StandingsViewType.PREVIEW)

    private var gameId: String? = null

    private var onChangeTabListener: OnChangeTabListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A fragment created without the id fails here with NullPointerException, so newInstance
        // is the only supported way to build it.
        gameId = arguments?.getString(ARG_GAME_ID)?: throw NullPointerException()

        // setupView runs first so the list, adapter and button exist before setupViewModel starts
        // observing and updateStandings can touch them.
        setupView()
        setupViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A null parent gives a null listener, which makes the show more button do nothing, while
        // a parent of another type throws ClassCastException.
        onChangeTabListener = try {
            parentFragment as OnChangeTabListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug("onChildItemClicked: $child")
        // Clicks that arrive after the view is gone are ignored.
        view ?: return

        if (child is StandingsChildItem) {
            val standingsData = child.standingData
            val team = standingsData.team
            navigateToTeamDetails(team.id, team.name)
        }
    }

    override fun setupView() {
        requireView().items_recycler_view.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            standingsAdapter.setOnChildItemClickListener(this@StandingsPreviewFragment)
            adapter = standingsAdapter
        }

        requireView().show_more_button.setOnClickListener {
            onChangeTabListener?.onChangeTab(TabType.STANDINGS)
        }
    }

    override fun setupViewModel() {
        val factory = viewModelFactory
        viewModel = ViewModelProvider(this, factory)
            .get(GameDetailsStandingsViewModel::class.java)

        viewModel.standings.reobserve(viewLifecycleOwner, standingsObserver)
        viewModel.subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
    }

    /**
     * The preview always asks for TOTAL standings in PREVIEW form, whatever the game.
     */
    private fun requestData(game: Game) {
        viewModel.gameStandings(
            game = game,
            standingsViewType = StandingsViewType.PREVIEW,
            standingsType = StandingType.TOTAL,
            stringResId = R.string.standings_group
        )
    }

    private val standingsObserver: Observer<List<ExpandableGroup<*>>?> =
        Observer { standings ->
            debug("standingsObserver: $standings")
            updateStandings(standings)
        }

    private val gameUpdateObserver = Observer<Game?> { game ->
        debug("gameUpdateObserver: $game")
        // Null game updates are skipped, so the list keeps its last content.
        game?.run { requestData(game) }
    }

    private fun updateStandings(standings: List<ExpandableGroup<*>>?) {
        // Null and empty both hide the button: an empty list hides it and is still passed to the
        // adapter, while null hides it and leaves the adapter untouched.
        val isStandingsNotEmpty = !standings.isNullOrEmpty()
        requireView().show_more_button.setVisibleOrGone(isStandingsNotEmpty)

        standings?.run {
            standingsAdapter.updateAllGroups(standings)
            // The predicate accepts every group, so all groups get the same treatment right after
            // each update.
            standingsAdapter.toggleAllGroupsWith { true }
        }
    }
}
