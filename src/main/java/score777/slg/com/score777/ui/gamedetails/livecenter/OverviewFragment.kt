/*
 * Builds a game's overview screen from child fragments, one per section, based on what data the
 * first game update carries. The fragment reads its game id from arguments, gets a view model
 * scoped to itself, and observes that view model's game updates for the view's lifetime. When a
 * game arrives, commitFragments asks the view model which sections apply, reveals any static
 * headers those sections need, and commits each child into its own container. Tab change requests
 * are forwarded to the parent fragment, captured in onAttach.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.common.entity.LaunchMode
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.app.extension.commitFragment
import com.dorbeno.uds.network.domain.Game

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.gamedetails.livecenter.f2f.FaceToFacePreviewFragment
import score777.slg.com.score777.ui.gamedetails.livecenter.standings.StandingsPreviewFragment
import score777.slg.com.score777.ui.main.MainActivity

class OverviewFragment : ViewModelFragment<MainActivity>(R.layout.fragment_game_details_overview),
    FragmentUiContract, OnChangeTabListener {

    companion object {

        private const val GAME_ID_ARG = "gameId"

        /**
         * The id goes into the argument bundle so the fragment can read it back in
         * onActivityCreated, including after the system recreates it.
         */
        fun newInstance(gameId: String): OverviewFragment {
            return OverviewFragment().apply {
                arguments = Bundle().apply {
                    putString(GAME_ID_ARG, gameId)
                }
            }
        }
    }

    /**
     * Null when the fragment has no parent fragment, in which case tab changes are silently
     * dropped.
     */
    private var onChangeTabListener: OnChangeTabListener? = null

    private lateinit var gameId: String
    private lateinit var viewModel: GameDetailsOverviewFragmentViewModel

    private val gameUpdateObserver = Observer<Game> { game ->
        debug(this@OverviewFragment, "gameUpdateObserver: $game")
        // The observer's parameter can arrive as null from LiveData, so null updates are ignored
        // and the observer stays registered for the next one.
        game?.let { commitFragments(it) }
    }

    private fun commitFragments(game: Game) {
        // Returns before the observer is removed, so an update received while detached does not
        // use up the single commit and a later update can still build the sections.
        if (!isAdded) return
        // Child fragments are committed only once, for the first game update
        viewModel.subscribeOnGameUpdates().removeObserver(gameUpdateObserver)
        // Timeline data drives three sections: the progress bar here, main events and the
        // transcript further down.
        if (viewModel.hasTimelineInfo(game)) {
            commitFragment(
                placeResId = R.id.progress_bar_fragment_container,
                fragment = ProgressBarFragment.newInstance(viewModel.getGameId(game))
            )
        }
        if (viewModel.hasPredictions(game)) {
            // showPredictions repeats the predictions check and also decides whether the betting
            // section is added.
            showPredictions(game = game)
        }
        if (viewModel.hasOdds(game)) {
            commitFragment(
                placeResId = R.id.odds_fragment_container,
                fragment = OddsFragment.newInstance(viewModel.getGameId(game))
            )
        }
        if (viewModel.hasLiveZoneInfo(game)) {
            // The non-null assertion relies on hasLiveZoneInfo being true only when a live zone id
            // exists; otherwise this throws.
            val liveZoneId = viewModel.getLiveZoneId(game)!!
            commitFragment(
                placeResId = R.id.live_zone_fragment_container,
                fragment = LiveZoneFragment.newInstance(liveZoneId)
            )
        }
        if (viewModel.hasTimelineInfo(game)) {
            commitFragment(
                placeResId = R.id.main_events_fragment_container,
                fragment = MainEventsFragment.newInstance(viewModel.getGameId(game))
            )
        }
        if (viewModel.hasStatsInfo(game)) {
            // The header lives in this fragment's own layout and is hidden until the section has
            // data; the assertion requires the view to exist when the update arrives.
            this.view!!.findViewById<TextView>(com.dorbeno.app.R.id.statistic_header_text_view).setVisible()
            commitFragment(
                placeResId = R.id.statistic_fragment_container,
                fragment = StatisticFragment.newInstance(
                    gameId = viewModel.getGameId(game),
                    launchMode = LaunchMode.SHORT
                )
            )
        }
        if (viewModel.hasF2FPreviewInfo(game)) {
            this.view!!.findViewById<TextView>(com.dorbeno.app.R.id.f2f_preview_header_text_view).setVisible()
            commitFragment(
                placeResId = R.id.f2f_preview_fragment_container,
                fragment = FaceToFacePreviewFragment.newInstance(viewModel.getGameId(game))
            )
        }
        if (viewModel.hasTimelineInfo(game)) {
            this.view!!.findViewById<TextView>(com.dorbeno.app.R.id.transcript_header_text_view).setVisible()
            commitFragment(
                placeResId = R.id.transcript_fragment_container,
                fragment = TranscriptFragment.newInstance(
                    gameId = viewModel.getGameId(game),
                    launchMode = LaunchMode.SHORT
                )
            )
        }
        if (viewModel.hasStandingsPreviewInfo(game)) {
            commitFragment(
                placeResId = R.id.standings_preview_fragment_container,
                fragment = StandingsPreviewFragment.newInstance(viewModel.getGameId(game))
            )
        }
        if (viewModel.hasFactsInfo(game)) {
            this.view!!.findViewById<TextView>(com.dorbeno.app.R.id.game_facts_header_text_view).setVisible()
            commitFragment(
                placeResId = R.id.match_facts_fragment_container,
                fragment = GameFactsFragment.newInstance(viewModel.getGameId(game))
            )
        }
        if (viewModel.hasGameSummaryInfo(game)) {
            commitFragment(
                placeResId = R.id.game_info_fragment_container,
                fragment = InfoFragment.newInstance(viewModel.getGameId(game))
            )
        }
    }

    private fun showPredictions(game: Game) {
        if (viewModel.hasPredictions(game)) {
            commitFragment(
                placeResId = R.id.predictions_fragment_container,
                fragment = PredictionsFragment.newInstance(viewModel.getGameId(game))
            )
            // Betting is added only when both checks pass, for example betting enabled but invalid
            // predictions betting shows predictions alone.
            if (viewModel.enabledBetting(game) && viewModel.validPredictionsBetting(game)) {
                commitFragment(
                    placeResId = R.id.predictions_betting_fragment_container,
                    fragment = PredictionsBettingFragment.newInstance(viewModel.getGameId(game))
                )
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws if the argument is missing, so the fragment must be created through newInstance.
        gameId = arguments?.getString(GAME_ID_ARG)!!

        setupView()
        setupViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Casting to a nullable type means a missing parent gives a null listener, while a
            // parent of any other type throws ClassCastException.
            onChangeTabListener = parentFragment as OnChangeTabListener?
        } catch (e: ClassCastException) {
            // The message names the context, although the cast that failed is on the parent
            // fragment.
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
    }

    override fun onChangeTab(tabType: TabType) {
        // Passes the request straight up, so this fragment never handles tab changes itself.
        onChangeTabListener?.onChangeTab(tabType)
    }

    override fun setupViewModel() {
        val factory = viewModelFactory()
        // Passing this fragment as owner keeps the view model scoped to this fragment rather than
        // the activity.
        viewModel = ViewModelProvider(this, factory)[GameDetailsOverviewFragmentViewModel::class.java]

        val gameUpdatesData = viewModel.subscribeOnGameUpdates()
        // Bound to viewLifecycleOwner, so updates stop with the view and commitFragments sees the
        // view model's game stream.
        gameUpdatesData.reobserve(viewLifecycleOwner, gameUpdateObserver)
    }
}
