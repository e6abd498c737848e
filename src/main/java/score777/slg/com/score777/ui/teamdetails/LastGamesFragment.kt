/*
 * Shows a team's most recent finished games as an expandable list, with win, draw and loss
 * counters and a show-more button. Once setupViewModel runs, each non-null team from the view
 * model's team stream makes requestData ask for `limit` games. The resulting LastMatches arrives
 * through the games stream, and updateUI fills the counters, replaces the list groups, expands
 * them all and decides whether show-more is visible. Tapping a game opens its details. Show-more
 * asks the parent fragment to switch to the games tab. setupView runs before setupViewModel, so
 * the adapter and its click listener are in place before any data can arrive.
 */
package score777.slg.com.score777.ui.teamdetails

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.app.common.entity.teamdetails.LastMatches
import com.dorbeno.app.common.entity.teamdetails.TeamGameChildItem
import com.dorbeno.uds.network.domain.TeamFull

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.utils.navigateToGameDetails

class LastGamesFragment :
    ViewModelFragment<MainActivity>(R.layout.fragment_team_details_last_games),
    MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>, FragmentUiContract {

    private lateinit var teamId: String
    /**
     * Assigned in setupViewModel before teamObserver is registered, so requestData never sees it
     * uninitialised.
     */
    private lateinit var viewModel: TeamDetailsLastMatchesGameViewModel

    /**
     * Created with the fragment instance rather than the view; setupView attaches it to the
     * RecyclerView and registers this fragment as its child click listener.
     */
    private var lastGamesAdapter = MultiTypesExpandableAdapter()

    /**
     * Number of games requested from the view model; kept equal to OVERVIEW_LIMIT_COUNT, which the
     * show-more check relies on.
     */
    private var limit = OVERVIEW_LIMIT_COUNT

    /**
     * Casting a null parentFragment to the nullable type yields null rather than throwing, and the
     * show-more click then does nothing.
     */
    private var onChangeTabListener: OnChangeTabListener? = null

    private val lastMatchesObserver = Observer<LastMatches> {
        debug(this@LastGamesFragment, "lastMatchesObserver: $it")
        // Null emissions are ignored, so the screen keeps its last content.
        it?.let { updateUI(it) }
    }

    private val teamObserver: Observer<in TeamFull?> = Observer {
        debug(this@LastGamesFragment, "teamObserver: $it")

        // Every non-null team update issues a fresh request, so a refreshed team also re-fetches
        // its games.
        it?.let { team -> requestData(team) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A parent that does not implement OnChangeTabListener fails attachment with a
            // ClassCastException.
            onChangeTabListener = parentFragment as OnChangeTabListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // newInstance always stores this argument; without it, the !! throws a
        // NullPointerException.
        teamId = arguments?.getString(KEY_TEAM_ID)!!
        setupView()
        setupViewModel()
    }

    private fun requestData(team: TeamFull) {
        viewModel.request(team, limit)
    }

    /**
     * The plural form is picked from the count, so in English a score of 1 uses the singular title
     * and 0 or 2 use the plural.
     */
    private fun updateDrawnScores(score: Int) {
        requireView()
            .findViewById<View>(R.id.drawn_statistic_layout)
            .findViewById<TextView>(R.id.count_text_view)
            .text = score.toString()

        requireView()
            .findViewById<View>(R.id.drawn_statistic_layout)
            .findViewById<TextView>(R.id.title_text_view)
            .text = resources.getQuantityString(R.plurals.game_drawn_count, score)
    }

    private fun updateLeftScores(score: Int) {
        requireView()
            .findViewById<View>(R.id.left_statistic_layout)
            .findViewById<TextView>(R.id.count_text_view)
            .text = score.toString()

        requireView()
            .findViewById<View>(R.id.left_statistic_layout)
            .findViewById<TextView>(R.id.title_text_view)
            .text = resources.getQuantityString(R.plurals.game_win_count, score)
    }

    private fun updateRightScores(score: Int) {
        requireView()
            .findViewById<View>(R.id.right_statistic_layout)
            .findViewById<TextView>(R.id.count_text_view)
            .text = score.toString()

        requireView()
            .findViewById<View>(R.id.right_statistic_layout)
            .findViewById<TextView>(R.id.title_text_view)
            .text = resources.getQuantityString(R.plurals.game_lose_count, score)
    }

    /**
     * Wins go to the left block, draws to the middle block and losses to the right block, each
     * through the same count-and-plural pattern.
     */
    private fun updateScores(won: Int, drawn: Int, fail: Int) {
        updateLeftScores(won)
        updateDrawnScores(drawn)
        updateRightScores(fail)
    }

    private fun updateShowMoreVisibility(visible: Boolean) {
        requireView()
            .findViewById<MaterialButton>(R.id.show_more_button)
            .setVisibleOrGone(visible)
    }

    private fun updateUI(lastMatches: LastMatches) {
        updateScores(lastMatches.won, lastMatches.drawn, lastMatches.fail)
        lastGamesAdapter.updateAllGroups(lastMatches.tournaments)
        // The predicate is true for every group, so all tournaments show expanded after each
        // update.
        lastGamesAdapter.toggleAllGroupsWith { true }
        // For example, gamesCount 7 is greater than 5, so the button shows; gamesCount 5 hides it.
        updateShowMoreVisibility(lastMatches.gamesCount > OVERVIEW_LIMIT_COUNT)
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug(this, "onChildItemClicked: $child")

        // The null check skips navigation once the view is gone. Only TeamGameChildItem children
        // navigate, passing the game id and the tournament group's title.
        if (view != null && child is TeamGameChildItem) {
            navigateToGameDetails(child.game.id, group.title)
        }
    }

    override fun setupView() {
        requireView().findViewById<RecyclerView>(R.id.games_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, LinearLayout.VERTICAL))
            lastGamesAdapter.setOnChildItemClickListener(this@LastGamesFragment)
            adapter = lastGamesAdapter
        }

        requireView().findViewById<MaterialButton>(R.id.show_more_button).setOnClickListener {
            // Leaves `limit` unchanged and hands the full list over to the games tab instead.
            onChangeTabListener?.onChangeTab(TabType.GAMES)
        }
    }

    override fun setupViewModel() {

        // Scoped to this fragment, so the view model and its data survive configuration changes.
        viewModel = ViewModelProvider(
            this,
            viewModelFactory()
        ).get(TeamDetailsLastMatchesGameViewModel::class.java)

        viewModel.games.reobserve(viewLifecycleOwner, lastMatchesObserver)

        viewModel
            .subscribeOnTeamUpdates()
            .reobserve(viewLifecycleOwner, teamObserver)
    }

    override fun onGroupItemClicked(group: ExpandableGroup<*>) {
        // Defers to the listener's default group handling.
        super.onGroupItemClicked(group)
    }

    companion object {

        /**
         * Size of the overview window, used as the show-more threshold.
         */
        const val OVERVIEW_LIMIT_COUNT = 5

        private const val KEY_TEAM_ID = "teamId"

        fun newInstance(teamId: String): LastGamesFragment {

            val fragment = LastGamesFragment()

            val args = Bundle().apply {
                // Read back in onActivityCreated under the same key.
                putString(KEY_TEAM_ID, teamId)
            }

            fragment.arguments = args
            return fragment
        }
    }
}
