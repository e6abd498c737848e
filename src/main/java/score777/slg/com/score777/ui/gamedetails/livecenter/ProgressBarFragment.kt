/*
 * Draws a game's live progress bar together with both team icons. After the activity is created,
 * the fragment reads the game id argument, obtains a ProgressBarViewModel and observes the
 * LiveData from subscribeOnGameUpdates against the view lifecycle. Each non-null game goes through
 * updateUI. That method pushes timelines into the GameProgressBar, loads team icons through
 * ImageIconsLoader and then sets the bar's minute and status.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Game
import org.koin.android.ext.android.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.customview.GameProgressBar
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity

class ProgressBarFragment : ViewModelFragment<MainActivity>(R.layout.fragment_game_progress_bar), FragmentUiContract {

    companion object {

        fun newInstance(gameId: String): ProgressBarFragment {
            return ProgressBarFragment().apply {
                arguments = Bundle().apply { putString("gameId", gameId) }
            }
        }
    }

    /**
     * Koin resolves this lazily, on its first use in showIcon.
     */
    private val imageIconsLoader: ImageIconsLoader by inject()

    private lateinit var gameId: String

    private lateinit var viewModel: ProgressBarViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        gameId = arguments?.getString("gameId")!!
        setupViewModel()
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory()).get(ProgressBarViewModel::class.java).apply {
            subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
        }
    }

    private val gameUpdateObserver = object : Observer<Game> {
        override fun onChanged(game: Game?) {
            debug(this@ProgressBarFragment, "gameUpdateObserver: $game")
            game?.let { updateUI(it) }
        }
    }

    private fun updateUI(game: Game) {
        // Timeline events and team icons need the game's properties and are skipped when these are
        // null. The minute and status below are applied either way.
        game.properties?.let { gameProperties ->
            gameProperties.timelines?.let {
                // The safe call skips the update when the layout has no view with this id.
                requireView().findViewById<GameProgressBar>(com.dorbeno.app.R.id.game_progress_bar)?.apply {
                    updateEvents(it)
                }
            }
            requireView().findViewById<ImageView>(com.dorbeno.app.R.id.host_team_icon_image_view)?.let {
                showIcon(it, gameProperties.host.image)
            }
            requireView().findViewById<ImageView>(com.dorbeno.app.R.id.guest_team_icon_image_view)?.let {
                showIcon(it, gameProperties.guest.image)
            }
        }
        requireView().findViewById<GameProgressBar>(com.dorbeno.app.R.id.game_progress_bar)?.apply {
            updateProgress(game.minute, game.status)
        }
    }

    private fun showIcon(view: ImageView, imagePath: String?) {
        // REST.buildImageUrl turns the image path from the game into a URL before the loader puts
        // it into the view as a TEAM image.
        val imageUrl = REST.buildImageUrl(imagePath)
        imageIconsLoader.loadByPath(view, imageUrl, ImageType.TEAM)
    }
}
