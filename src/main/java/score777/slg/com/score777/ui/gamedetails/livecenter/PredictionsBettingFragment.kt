/*
 * Shows the make-bet button for a game and opens that game's predictions betting link in a browser
 * when it is tapped. The fragment reads its game id from arguments, observes the view model's game
 * for the view's lifetime and keeps only the most recent value in a field. The click handler reads
 * that field when tapped, so a tap before any game arrives logs analytics but opens nothing.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.extension.openBrowser
import com.dorbeno.uds.network.domain.Game

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity

class PredictionsBettingFragment :
    ViewModelFragment<MainActivity>(R.layout.fragment_game_details_predictions_betting),
    FragmentUiContract {

    companion object {

        private const val GAME_ID_ARG = "gameId"

        fun newInstance(gameId: String): PredictionsBettingFragment {
            return PredictionsBettingFragment().apply {
                arguments = Bundle().apply {
                    putString(GAME_ID_ARG, gameId)
                }
            }
        }
    }

    private lateinit var gameId: String
    private lateinit var viewModel: GameDetailsPredictionsViewModel

    /**
     * Null until the first emission; the click handler tolerates that.
     */
    private var game: Game? = null

    private val gameObserver = Observer<Game> { game ->
        debug(this@PredictionsBettingFragment, "gameObserver: $game")
        // Each emission replaces the previous game, so a tap always uses the latest link.
        this.game = game
    }

    private fun logAnalytics() {
        Analytics.log(AnalyticsFields.Events.MAKE_BET_CLICKED)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws if the argument is missing, so creation must go through newInstance.
        gameId = arguments?.getString(GAME_ID_ARG)!!

        setupView()
        setupViewModel()
    }

    override fun setupView() {
        // The safe call means no listener is set if the layout lacks this view, while the
        // assertion still requires the fragment's view to exist.
        view!!.findViewById<ConstraintLayout>(com.dorbeno.app.R.id.make_bet_layout)
            ?.setOnClickListener {
                // The event is logged on every tap, even when no link ends up being opened.
                logAnalytics()
                val url = game?.properties?.makeBet?.predictionsLink
                // The browser opens only when both a context and a link are present; otherwise the
                // tap does nothing more.
                context?.let { url?.let { link -> it.openBrowser(link) } }
            }
    }

    override fun setupViewModel() {
        val factory = viewModelFactory()
        viewModel = ViewModelProvider(this, factory)[GameDetailsPredictionsViewModel::class.java]

        // Observing with viewLifecycleOwner ties the cached game to the view's lifetime.
        viewModel.game.reobserve(viewLifecycleOwner, gameObserver)
    }
}
