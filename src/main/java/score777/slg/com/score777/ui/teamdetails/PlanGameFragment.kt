/*
 * Shows a team's next planned game (its date, start time, host and guest names and icons) and a
 * countdown to the start that is refreshed once a second. Once the view model is set up, each
 * non-null team from subscribeOnTeamUpdates triggers a request stamped with the current time, and
 * the planGame observer stores the result, fills the views and starts the tick. Each tick on
 * dateTimer runs checkForUpdating. While the game is still ahead, it rewrites the countdown; once
 * the start has passed, it requests a planned game again. onPause stops the tick and onResume
 * restarts it.
 */
package score777.slg.com.score777.ui.teamdetails

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.extension.TABLE_TIME_FORMATTER
import com.dorbeno.app.extension.formatUnixTimeStampToGameStartTime
import com.dorbeno.app.extension.setTextOrGone
import com.dorbeno.app.extension.toMills
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamFull

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.koin.android.ext.android.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.customview.ImageTextView
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.utils.GameStatusHelper

class PlanGameFragment : ViewModelFragment<MainActivity>(R.layout.fragment_team_details_plan_game), FragmentUiContract {

    private val imageIconsLoader by inject<ImageIconsLoader>()

    private var teamId: String? = null
    private lateinit var viewModel: TeamDetailsPlanGameViewModel

    /**
     * Latest non-null team, kept so checkForUpdating can repeat the request without waiting for
     * another team update.
     */
    private var team: TeamFull? = null

    /**
     * Short date in US style whatever the device locale is.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US)
    /**
     * Carries the one-second tick; every clearing call passes a null token, which removes all of
     * its pending callbacks.
     */
    private val dateTimer = Handler()
    /**
     * Null until the first game arrives; while it is null, startDateUpdating posts nothing.
     */
    private var planGame: Game? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // newInstance always puts this argument; the !! throws if the key is absent.
        teamId = arguments?.getString(ARGUMENT_TEAM_ID)!!
        setupViewModel()
    }

    override fun onPause() {
        // Dropping every pending tick keeps checkForUpdating from running while the fragment is
        // paused.
        dateTimer.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Does nothing before the first game is delivered; after that it resumes the countdown.
        startDateUpdating()
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory())
            .get(TeamDetailsPlanGameViewModel::class.java)
            .also {

                it.subscribeOnTeamUpdates()
                    .reobserve(viewLifecycleOwner, teamObserver)
            }
    }

    private val teamObserver = Observer<TeamFull?> {

        debug(this, "teamObserver: $it")
        it ?: return@Observer

        // The game observer is attached only once a team exists, because requests need that team.
        viewModel.planGame.reobserve(viewLifecycleOwner, planGameObserver)
        team = it

        // Params carry the current time, so each request is made relative to the moment the team
        // arrived.
        viewModel.request(it, TeamDetailsPlanGameViewModel.Params(nowMills()))
    }

    private val planGameObserver = Observer<Game> {

        debug(this@PlanGameFragment, "planGameObserver: $it")

        planGame = it

        updateView()
        // Restarts the tick for the new game; any older pending tick is cleared first.
        startDateUpdating()
    }

    /**
     * Example: a game at 10:00:00 checked at 09:59:59 is planned; checked at 10:00:00 it is not,
     * since equal times fail the strict comparison.
     */
    private fun isPlannedGame(game: Game) = game.date.toMills() > nowMills()

    private fun updateView() {

        // Nothing is drawn until a game has been delivered.
        val game = planGame ?: return

        setupDateAndTime(game.date.toMills())

        val hostTextView = requireView().findViewById<ImageTextView>(R.id.host_team_image_text_view)
        setupTeam(hostTextView, game.properties!!.host.image, game.properties!!.host.name)

        val guestTextView = requireView().findViewById<ImageTextView>(R.id.guest_team_image_text_view)
        setupTeam(guestTextView, game.properties!!.guest.image, game.properties!!.guest.name)
    }

    fun checkForUpdating(game: Game) {
        // Ticks already queued can fire after the fragment is gone, and viewModel and requireView
        // must not be used then.
        if (isDetached || !isAdded) {
            return
        }
        if (isPlannedGame(game)) {
            updateStartInDate()
        } else {
            // The planned game is no longer in the future: request the planned game again, now,
            // since the tick that follows clears whatever is posted to dateTimer.
            team?.let {
                viewModel.request(it, TeamDetailsPlanGameViewModel.Params(nowMills()))
            }
        }
    }

    /**
     * Wall-clock milliseconds, on the same scale as toMills, so isPlannedGame compares like with
     * like.
     */
    fun nowMills(): Long = Calendar.getInstance().timeInMillis

    private fun setupDateAndTime(date: Long) {

        requireView().findViewById<TextView>(R.id.date_text_view).apply {
            setTextOrGone(dateFormat.format(Date(date)))
        }

        requireView().findViewById<TextView>(R.id.time_text_view).apply {
            setTextOrGone(date.formatUnixTimeStampToGameStartTime(TABLE_TIME_FORMATTER))
        }
    }

    /**
     * The image path is turned into a full address by REST.buildImageUrl before loading; a null
     * name leaves the text empty.
     */
    private fun setupTeam(teamView: ImageTextView, imageUrl: String?, name: String?) {
        showIcon(teamView.image, imageUrl)
        teamView.text = name
    }

    private fun showIcon(imageView: ImageView, imagePath: String?) {
        imageIconsLoader.loadByPath(
            imageView = imageView,
            imagePath = REST.buildImageUrl(imagePath),
            imageType = ImageType.TEAM
        )
    }

    /**
     * Each tick checks the game and then reposts itself, so ticks come one interval apart. The
     * reposting reads planGame again, so a newer game takes over from the next tick.
     */
    fun startDateUpdating() {
        planGame?.let {
            // Clearing before posting keeps at most one tick pending, even when onResume and the
            // game observer both call this.
            dateTimer.removeCallbacksAndMessages(null)
            dateTimer.postDelayed(
                {
                    checkForUpdating(it)
                    startDateUpdating()
                },
                INTERVAL_DATE_UPDATING
            )
        }
    }

    private fun updateStartInDate() {

        val game = planGame ?: return
        val time = game.date.toMills()
        // The context is null once the fragment is detached; then the text is left unchanged.
        val context = context ?: return
        val text = GameStatusHelper.getRemainedTimeText(context, time)

        requireView().findViewById<TextView>(R.id.start_in_date_text_view)?.let {
            // When the helper returns null, a fixed placeholder character is shown in place of the
            // remaining time.
            it.text = text ?: "\u2014"
        }
    }

    companion object {

        /**
         * One second, in milliseconds.
         */
        const val INTERVAL_DATE_UPDATING = 1000L

        private const val ARGUMENT_TEAM_ID = "teamId"

        /**
         * Only the team id is passed; the team itself comes later from the view model.
         */
        fun newInstance(teamId: String): PlanGameFragment {

            val args = Bundle()
            args.putString(ARGUMENT_TEAM_ID, teamId)

            return PlanGameFragment()
                .apply { arguments = args }
        }
    }
}
