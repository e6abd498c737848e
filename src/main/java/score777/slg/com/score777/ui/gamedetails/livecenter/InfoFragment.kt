/*
 * Shows a game's fixed details: formatted start date, referee, stadium with city and category, and
 * capacity. It subscribes to game updates from MatchInfoViewModel. On the first non-null game it
 * stops observing and fills the views once, so later updates do not redraw them. A missing referee
 * or stadium hides the matching section instead of leaving empty text.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.extension.OVERVIEW_DATE_TIME_FORMATTER
import com.dorbeno.app.extension.toMills
import com.dorbeno.uds.network.domain.Category
import com.dorbeno.uds.network.domain.Game

import java.util.Date

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity

class InfoFragment : ViewModelFragment<MainActivity>(R.layout.fragment_game_details_info),
                     FragmentUiContract {

    private var gameId: String? = null
    private lateinit var viewModel: MatchInfoViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws when the arguments or gameId are absent; newInstance always sets gameId.
        gameId = arguments?.getString("gameId")!!
        setupViewModel()
    }

    override fun setupView() {
        super.setupView()
    }

    override fun setupViewModel() {
        viewModel = viewModel {
            subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
        }
    }

    private fun updateUI(game: Game?) {
        game?.let {
            with(viewModel) {
                // This detaches the same observer instance that setupViewModel registered, which
                // is what limits rendering to a single game.
                subscribeOnGameUpdates().removeObserver(gameUpdateObserver)
            }
            // The toMills result is passed to java.util.Date as epoch milliseconds, and the shared
            // overview formatter prints it.
            it.date.also { time ->
                requireView().findViewById<TextView>(com.dorbeno.app.R.id.date_text_view).text =
                        OVERVIEW_DATE_TIME_FORMATTER.format(Date(time.toMills()))
            }
            // A game with no properties or no referee hides the whole referee section instead of
            // showing empty text.
            if (it.properties?.referee != null) {
                requireView().findViewById<TextView>(com.dorbeno.app.R.id.referee_text_view).text =
                        it.properties?.referee?.name
            } else {
                requireView().findViewById<LinearLayout>(com.dorbeno.app.R.id.section_referee)
                    .setVisibleOrGone(false)
            }



            // Without a stadium, both the stadium and capacity sections are hidden, since capacity
            // is read from the stadium.
            if (it.stadium != null) {
                it.stadium?.apply {
                    // A placeholder Category stands in when the stadium has none, so the text
                    // still reads name, city, then a category name.
                    val category: Category = this.category ?: Category(
                        "",
                        "",
                        "Unknown",
                        ""
                    )


                    requireView().findViewById<TextView>(com.dorbeno.app.R.id.game_stadium).text =
                            "${this.name}, ${this.city}, ${category.name}"
                    requireView().findViewById<TextView>(com.dorbeno.app.R.id.capacity_text_view).text =
                            this.capacity.toString()
                }
            } else {
                requireView().findViewById<LinearLayout>(com.dorbeno.app.R.id.section_capacity)
                    .setVisibleOrGone(false)
                requireView().findViewById<LinearLayout>(com.dorbeno.app.R.id.section_stadium)
                    .setVisibleOrGone(false)
            }


        }
    }

    private val gameUpdateObserver = Observer<Game> { game ->
        debug("gameUpdateObserver: $game")
        // Null games are skipped and leave the observer attached, so the next non-null game still
        // renders.
        game?.let { updateUI(it) }
    }

    companion object {
        /**
         * Stores gameId under the same key that onActivityCreated reads.
         */
        fun newInstance(gameId: String): InfoFragment {

            return InfoFragment().apply {
                arguments = Bundle().apply { putString("gameId", gameId) }
            }
        }
    }
}
