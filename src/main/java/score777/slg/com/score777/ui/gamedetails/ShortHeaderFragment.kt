/*
 * Shows a compact game header with both teams' short names and icons, a details line that depends
 * on the game state, a video-stream icon and a downtime marker. Game updates come from the view
 * model's LiveData into gameUpdateObserver, which stamps lastUpdateTime, calls countdownAlarm and
 * then rebuilds the views in updateUI. updateUI stores gameTime and isLiveGame, which
 * countdownAlarm reads, so within one update the marker decision uses the state left by the
 * previous update. The gameId must arrive in the argument bundle that newInstance sets.
 */
package score777.slg.com.score777.ui.gamedetails

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.extension.formatUnixTimeStampToGameEndDate
import com.dorbeno.app.extension.formatUnixTimeStampToGameStartTime
import com.dorbeno.app.extension.liveGameDowntime
import com.dorbeno.app.extension.now
import com.dorbeno.app.extension.setupScore
import com.dorbeno.app.extension.toMills
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.State

import java.util.Date
import java.util.concurrent.TimeUnit

import org.koin.android.ext.android.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.extensions.prepareLastUpdateDelayToast
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.livegames.videostream.VideoActivity
import score777.slg.com.score777.ui.main.MainFragment

class ShortHeaderFragment : MainFragment(R.layout.fragment_game_details_short_header),
    FragmentUiContract {

    lateinit var gameId: String
    /**
     * Starts at the current time and is replaced by the game's date on every update.
     */
    private var gameTime = now.time
    private var lastUpdateTime = Date()
    private var isLiveGame = false
    private lateinit var viewModel: ShortHeaderViewModel
    private val imageIconsLoader: ImageIconsLoader by inject()
    /**
     * Reused across updates and cleared at the start of each updateUI call.
     */
    private val detailsTextBuilder = SpannableStringBuilder()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment was created without the "gameId" argument that newInstance
        // supplies.
        gameId = arguments?.getString("gameId")!!
        setupViewModel()
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(ShortHeaderViewModel::class.java).apply {
            subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
        }
    }

    private val gameUpdateObserver = Observer<Game> {
        debug(this, "gameUpdateObserver: $it")
        // Null updates are ignored. lastUpdateTime is refreshed before the downtime check, so a
        // fresh update never shows the marker.
        it?.let {
            lastUpdateTime = now
            countdownAlarm()
            updateUI(it)
        }
    }

    private fun setupGuestTeam(game: Game) {
        // Throws if the game has no properties.
        game.properties!!.guest.apply {
            view!!.findViewById<TextView>(R.id.guest_name_text_view).apply {
                text = shortName
            }
            view!!.findViewById<ImageView>(R.id.guest_icon_image_view).apply {
                showIcon(this, image)
            }
        }
    }

    private fun setupHostTeam(game: Game) {
        game.properties!!.host.apply {
            view!!.findViewById<TextView>(R.id.host_name_text_view).apply {
                text = shortName
            }
            view!!.findViewById<ImageView>(R.id.host_icon_image_view).apply {
                showIcon(this, image)
            }
        }
    }

    private fun setupVideoStreamIconIfExists(game: Game) {
        // The click listener is set every time, but the icon is visible only when videoId is
        // non-null. Missing team names become empty, giving a title like " - ".
        view!!.findViewById<ImageView>(R.id.video_stream_image_view).apply {
            setOnClickListener {
                val title =
                    "${game.properties?.host?.name.orEmpty()} - ${game.properties?.guest?.name.orEmpty()}"
                // The same videoId fills both placeholders of the URL format string.
                val url = getString(R.string.video_stream_url, game.videoId, game.videoId)
                startActivity(VideoActivity.getIntent(requireContext(), title, url))
            }

            game.videoId?.let {
                setVisible()
            } ?: setGone()
        }
    }

    private fun showIcon(imageView: ImageView, imagePath: String?) {
        imageIconsLoader.loadByPath(
            imageView, REST.buildImageUrl(imagePath),
            ImageType.TEAM
        )
    }

    /**
     * Each state branch yields an optional trailing text. A non-null result is appended and hides
     * the video icon. The LIVE branch yields null, so its video icon keeps the visibility set by
     * setupVideoStreamIconIfExists.
     */
    private fun updateUI(game: Game?) {
        detailsTextBuilder.clear()
        game?.let {
            gameTime = it.date
            setupHostTeam(it)
            setupGuestTeam(it)

            // A live game shows its score and video icon; every other state appends its text and hides the video icon
            when (it.state) {
                State.CANCELLED -> {
                    detailsTextBuilder.append(getString(R.string.game_state_cancelled_short))
                    detailsTextBuilder.append("\n")

                    // The end date is the branch result. For a postponed or cancelled game the
                    // details read as the state label, a newline, then this date.
                    it.date.toMills().formatUnixTimeStampToGameEndDate()
                }
                State.FINISHED -> {
                    // The score string is the branch result, so it is appended below and the video
                    // icon is hidden.
                    it.setupScore(getString(R.string.divider_line_short))
                }
                State.POSTPONED -> {
                    detailsTextBuilder.append(getString(R.string.game_state_postponed_short))
                    detailsTextBuilder.append("\n")

                    it.date.toMills().formatUnixTimeStampToGameEndDate()
                }
                State.LIVE -> {
                    detailsTextBuilder.append(it.setupScore(getString(R.string.divider_line_short)))
                    setupVideoStreamIconIfExists(it)
                    null
                }
                else -> {
                    // Any other state shows the end date, a newline, and then the start time
                    // returned as the branch result.
                    detailsTextBuilder.append(it.date.toMills().formatUnixTimeStampToGameEndDate())
                    detailsTextBuilder.append("\n")
                    it.date.toMills().formatUnixTimeStampToGameStartTime()
                }
            }?.let {
                // This it is the branch's text, not the game.
                detailsTextBuilder.append(it)
                view!!.findViewById<ImageView>(R.id.video_stream_image_view).setGone()
            }


            // Set after the UI is built, so countdownAlarm reads it on the next update.
            isLiveGame = (it.state == State.LIVE)
            view!!.findViewById<TextView>(R.id.details_text_view).apply {
                text = detailsTextBuilder
            }
        }

    }

    /**
     * The marker shows only for a live game whose last update is judged late by liveGameDowntime.
     * Tapping it toasts the whole minutes since lastUpdateTime, so 150000 ms truncates to 2.
     * Otherwise the marker is hidden and its listener is replaced with a no-op.
     */
    override fun countdownAlarm() {
        view!!.findViewById<ImageView>(R.id.downtime_state_image_view)?.let {
            if (isLiveGame && lastUpdateTime.liveGameDowntime(gameTime)) {
                it.setVisible()
                it.setOnClickListener {
                    it.context?.let {
                        it.prepareLastUpdateDelayToast(
                            TimeUnit.MILLISECONDS.toMinutes(now.time - lastUpdateTime.time).toInt()
                        )
                            .show()
                    }
                }
            } else {
                // Replacing the listener keeps a hidden marker from still showing the old toast.
                it.setGone()
                it.setOnClickListener { }
            }
        }
    }

    companion object {
        /**
         * Puts gameId under the key that onActivityCreated reads.
         */
        fun newInstance(gameId: String) =
            ShortHeaderFragment().apply {
                arguments = Bundle().apply {
                    putString("gameId", gameId)
                }
            }
    }
}
