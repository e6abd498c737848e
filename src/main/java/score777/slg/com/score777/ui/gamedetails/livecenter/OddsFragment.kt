/*
 * Shows one game's live and pre-match odds and a make-bet button styled by the bet source.
 * newInstance puts the game id into the arguments, and onActivityCreated reads it and then
 * observes the view model's game LiveData on the view lifecycle. Each non-null game first rebuilds
 * betSource from the game's make-bet settings and then calls updateUI, which redraws the odds
 * sections and bet views. The order matters because updateMakeBetViews reads betSource.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.orFalse
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.gamedetails.BetSource
import com.dorbeno.app.extension.color
import com.dorbeno.app.extension.enabledBetting
import com.dorbeno.app.extension.openBrowser
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.MakeBet
import com.dorbeno.uds.network.domain.Odd
import com.dorbeno.uds.network.domain.OddType.DRAW
import com.dorbeno.uds.network.domain.OddType.GUEST
import com.dorbeno.uds.network.domain.OddType.HOST
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.State.LIVE
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity

class OddsFragment : ViewModelFragment<MainActivity>(R.layout.fragment_game_details_odds), FragmentUiContract {

    private lateinit var viewModel: GameDetailsOddsViewModel
    /**
     * Rebuilt on every game update; while it is null, updateMakeBetViews hides both bet icons and
     * the button.
     */
    private var betSource: BetSource? = null
    /**
     * Set in onActivityCreated, and being lateinit, reading it before then throws.
     */
    private lateinit var gameId: String

    private val gameObserver = Observer<Game?> { game ->
        debug(this, "gameObserver: $game")
        // Null games are ignored, so the screen keeps whatever the last game drew.
        if (game != null) {
            betSource = createBetSource(game)
            updateUI(game)
        }
    }

    companion object {
        private const val GAME_ID = "gameId"

        /**
         * The id travels in the arguments bundle, which Android keeps when it re-creates the
         * fragment.
         */
        fun newInstance(gameId: String): OddsFragment {
            return OddsFragment().apply {
                arguments = Bundle().apply {
                    putString(GAME_ID, gameId)
                }
            }
        }
    }

    /**
     * A game with no properties or no makeBet passes null to BetSource.create.
     */
    private fun createBetSource(game: Game) = BetSource.create(game.properties?.makeBet?.betSourceType)

    private fun logAnalytics() {
        Analytics.log(AnalyticsFields.Events.MAKE_BET_CLICKED)
    }

    private fun setBetColor(view: View, @ColorRes colorRes: Int) {
        view.setBackgroundColor(color(colorRes))
    }

    private fun setBetIcon(view: ImageView, @DrawableRes iconRes: Int) {
        view.setImageResource(iconRes)
    }

    /**
     * The section shows only if at least one odd has a live coefficient and the game is LIVE. For
     * example, HOST 1.5 and DRAW null in a LIVE game show "1.5" and an empty draw cell, while a
     * finished game hides the section. Odds with a null type are skipped, and a type missing from
     * the list keeps its previous text.
     */
    private fun updateLiveOdds(odds: List<Odd>, state: State?) {
        val hasOdd = odds.any { it.coefficient != null }
        if (hasOdd && state == LIVE) {
            requireView().findViewById<TextView>(R.id.live_odds_header_text_view).setVisible()
            requireView().findViewById<LinearLayout>(R.id.live_odds_layout).setVisible()
            odds.forEach { odd ->
                odd.type?.let { type ->
                    val coefficient = odd.coefficient?.toString() ?: ""
                    when (type) {
                        HOST -> requireView().findViewById<TextView>(R.id.live_odds_host_team_text_view).text = coefficient
                        DRAW -> requireView().findViewById<TextView>(R.id.live_odds_draw_text_view).text = coefficient
                        GUEST -> requireView().findViewById<TextView>(R.id.live_odds_guest_team_text_view).text = coefficient
                    }
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.live_odds_header_text_view).setGone()
            requireView().findViewById<LinearLayout>(R.id.live_odds_layout).setGone()
        }
    }

    /**
     * Same as the live section but uses the planned coefficient, and there is no state check, so
     * it shows in any game state.
     */
    private fun updatePreOdds(odds: List<Odd>) {
        val hasOdd = odds.any { it.coefficientPlan != null }
        if (hasOdd) {
            requireView().findViewById<TextView>(R.id.pre_odds_header_text_view).setVisible()
            requireView().findViewById<LinearLayout>(R.id.pre_odds_layout).setVisible()
            odds.forEach { odd ->
                odd.type?.let { type ->
                    val coefficient = odd.coefficientPlan?.toString() ?: ""
                    when (type) {
                        HOST -> requireView().findViewById<TextView>(R.id.pre_odds_host_team_text_view).text = coefficient
                        DRAW -> requireView().findViewById<TextView>(R.id.pre_odds_draw_text_view).text = coefficient
                        GUEST -> requireView().findViewById<TextView>(R.id.pre_odds_guest_team_text_view).text = coefficient
                    }
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.pre_odds_header_text_view).setGone()
            requireView().findViewById<LinearLayout>(R.id.pre_odds_layout).setGone()
        }
    }

    private fun updateMakeBetViews(makeBet: MakeBet, game: Game?) {
        // Bet views hide when there is no bet source or the game has betting disabled; a null game
        // skips the betting check.
        if (betSource == null || (game != null && !game.enabledBetting())) {
            requireView().findViewById<ImageView>(R.id.live_odds_image_view).setGone()
            requireView().findViewById<ImageView>(R.id.pre_odds_image_view).setGone()
            requireView().findViewById<MaterialButton>(R.id.make_bet_button).setGone()
            return
        }
        // The early return leaves betSource non-null here.
        val iconRes = betSource!!.iconRes
        val colorRes = betSource!!.colorRes
        requireView().findViewById<ImageView>(R.id.live_odds_image_view).apply {
            setBetColor(this, colorRes)
            setBetIcon(this, iconRes)
        }
        requireView().findViewById<ImageView>(R.id.pre_odds_image_view).apply {
            setBetColor(this, colorRes)
            setBetIcon(this, iconRes)
        }
        requireView().findViewById<MaterialButton>(R.id.make_bet_button).apply {
            // isShow null counts as false, and an empty or null link also hides the button.
            if (makeBet.isShow.orFalse() && !makeBet.oddsLink.isNullOrEmpty()) {
                setVisible()
                setTextColor(color(colorRes))
                setStrokeColorResource(colorRes)
                // Setting the listener again on each update replaces the old one, so the click
                // uses the latest makeBet.
                setOnClickListener {
                    logAnalytics()
                    // The not-null assertion holds because the branch already checked that the
                    // link is non-empty.
                    context.openBrowser(makeBet.oddsLink!!)
                }
            } else {
                setGone()
            }
        }
    }

    private fun updateUI(game: Game?) {
        // When odds or makeBet are missing, their views are not touched and keep their earlier
        // state.
        game?.properties?.let { prop ->
            prop.odds?.let {
                updateLiveOdds(it, game.state)
                updatePreOdds(it)
            }
            prop.makeBet?.let {
                updateMakeBetViews(it, game)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment was created without the game id argument, as newInstance always
        // adds it.
        gameId = arguments!!.getString(GAME_ID)!!
        setupViewModel()
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory()).get(GameDetailsOddsViewModel::class.java)
        // Uses viewLifecycleOwner, which exists by now because onActivityCreated runs after the
        // view is created.
        viewModel.game.reobserve(viewLifecycleOwner, gameObserver)
    }

}
