/*
 * Shows a game's three outcome percentages for host, draw and guest. The fragment reads its game
 * id from the arguments that newInstance builds. Once its activity exists, it gets a
 * GameDetailsPredictionsViewModel and observes the view model's game against the view lifecycle.
 * Each non-null game that carries predictions is written into three text views.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.extension.toPercentageString
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Prediction
import com.dorbeno.uds.network.domain.PredictionType
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity
import kotlin.math.roundToInt

class PredictionsFragment : ViewModelFragment<MainActivity>(R.layout.fragment_game_details_predictions), FragmentUiContract {

    companion object {

        fun newInstance(gameId: String): PredictionsFragment {
            return PredictionsFragment().apply {
                arguments = Bundle().apply { putString("gameId", gameId) }
            }
        }
    }

    private lateinit var gameId: String

    private lateinit var viewModel: GameDetailsPredictionsViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws a NullPointerException when no "gameId" argument was put, as newInstance
        // does.
        gameId = arguments?.getString("gameId")!!
        setupViewModel()
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory()).get(GameDetailsPredictionsViewModel::class.java).apply {
            game.reobserve(viewLifecycleOwner, gameObserver)
        }
    }

    /**
     * This observer is built when the fragment is constructed, so it already exists when
     * setupViewModel registers it. A null game is logged and otherwise ignored.
     */
    private val gameObserver = object : Observer<Game> {
        override fun onChanged(game: Game?) {
            debug(this@PredictionsFragment, "gameObserver: $game")
            game?.let { updateUI(it) }
        }
    }

    private fun updateUI(game: Game) {
        game.properties?.predictions?.let { predictions ->
            updatePredictions(predictions)
        }
    }

    private fun updatePredictions(predictions: List<Prediction>) {
        // Each prediction with a type overwrites the text view for that type, so a later entry of
        // the same type wins. Entries without a type are skipped, and views with no matching entry
        // keep their previous text.
        predictions.forEach { prediction ->
            prediction.type?.let { type ->
                // 45.0 shows as "45 %"; a missing value leaves the text empty.
                val count = prediction.prediction?.roundToInt().toPercentageString(true)
                when (type) {
                    PredictionType.HOST -> requireView().findViewById<TextView>(com.dorbeno.app.R.id.host_team_text_view).text = count
                    PredictionType.DRAW -> requireView().findViewById<TextView>(com.dorbeno.app.R.id.draw_text_view).text = count
                    PredictionType.GUEST -> requireView().findViewById<TextView>(com.dorbeno.app.R.id.guest_team_text_view).text = count
                }
            }
        }
    }
}
