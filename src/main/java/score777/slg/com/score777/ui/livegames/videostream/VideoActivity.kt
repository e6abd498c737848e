/*
 * Plays the stream URL passed in the intent, with a title, a close button and, from Android O on,
 * a picture-in-picture button. The ExoPlayer is built in onStart and released in onStop. Each
 * release, and each state save while the player runs, copies its item index, position and
 * play-when-ready flag into playerState, and the next player seeks there. onCreate restores
 * playerState from the bundle and compares the saved orientation with the current one to log a
 * turn. Analytics records opening, closing, PiP, turns and playback errors.
 */
package score777.slg.com.score777.ui.livegames.videostream

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.live.videostream.PlayerState
import com.dorbeno.app.ui.utils.Constants
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.HttpDataSource

import score777.slg.com.score777.R

/**
 * Plays a game's video stream. The player lives from onStart to onStop; its [PlayerState] is kept
 * across stops and across recreation, e.g. a rotation.
 */
class VideoActivity : AppCompatActivity() {

    /**
     * Null between onStop and the next onStart, and after every release.
     */
    private var player: ExoPlayer? = null
    /**
     * Defaults on a first launch. After that, only saveState and the restore in onCreate change
     * it.
     */
    private var playerState = PlayerState()
    /**
     * Captured at creation and saved, so the next instance can tell whether the screen turned.
     */
    private var orientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * Added to each new player and removed before that player is released.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            // A failed HTTP request is told apart from every other playback failure.
            Analytics.log(
                if (error.cause is HttpDataSource.HttpDataSourceException) AnalyticsFields.Events.VIDEO_ERROR_HTTP
                else AnalyticsFields.Events.VIDEO_ERROR_FATAL,
                AnalyticsFields.Params.STATUS to error.errorCodeName
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        findViewById<TextView>(R.id.title_text_view).text = intent.getStringExtra(Constants.ARG_VIDEO_TITLE)
        findViewById<Button>(R.id.close_button).setOnClickListener {
            Analytics.log(AnalyticsFields.Events.VIDEO_CLICK_CLOSE)
            finish()
        }
        findViewById<Button>(R.id.pip_button).apply {
            // PictureInPictureParams exists only from API 26, so the button stays hidden below it
            // and its click cannot run there.
            setVisibleOrGone(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setOnClickListener {
                Analytics.log(AnalyticsFields.Events.VIDEO_CLICK_PIP)
                enterPictureInPictureMode(PictureInPictureParams.Builder().build())
            }
        }

        // Read on every creation, restored or not, so onSaveInstanceState always saves this
        // instance's orientation.
        orientation = resources.configuration.orientation
        // The screen and open events are logged only on a fresh launch, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            with(Analytics) { this@VideoActivity.logWithName(AnalyticsFields.Events.SCREEN_GAME_DETAILS_VIDEO_STREAM) }
            Analytics.log(AnalyticsFields.Events.VIDEO_CLICK_OPEN)
        } else {
            // The player is built later, in onStart, from these restored values.
            playerState = PlayerState(
                savedInstanceState.getInt(STATE_WINDOW),
                savedInstanceState.getLong(STATE_POSITION),
                savedInstanceState.getBoolean(STATE_WHEN_READY)
            )
            // Recreated in another orientation: the screen was turned.
            if (savedInstanceState.getInt(STATE_ORIENTATION) != orientation) {
                // For example, saved portrait and now landscape logs VIDEO_LANDSCAPE. Any new
                // orientation that is not landscape logs the portrait event.
                Analytics.log(
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) AnalyticsFields.Events.VIDEO_LANDSCAPE
                    else AnalyticsFields.Events.VIDEO_PORTAIL
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A new player is built on every start, because onStop always releases the previous one.
        initializePlayer()
    }

    override fun onStop() {
        // Releasing first stores the current position, so the next onStart or a later state save
        // can use it.
        releasePlayer()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onSaveInstanceState may come before onStop, while the player still runs.
        player?.let { saveState(it) }
        // When the player is already released, these are the values releasePlayer saved, so the
        // bundle is filled either way.
        outState.putInt(STATE_WINDOW, playerState.window)
        outState.putLong(STATE_POSITION, playerState.position)
        outState.putBoolean(STATE_WHEN_READY, playerState.whenReady)
        outState.putInt(STATE_ORIENTATION, orientation)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The small window shows the picture alone.
        findViewById<StyledPlayerView>(R.id.player_view).useController = !isInPictureInPictureMode
        findViewById<TextView>(R.id.title_text_view).setVisibleOrGone(!isInPictureInPictureMode)
        findViewById<Button>(R.id.close_button).setVisibleOrGone(!isInPictureInPictureMode)
        findViewById<Button>(R.id.pip_button).setVisibleOrGone(!isInPictureInPictureMode)
    }

    /**
     * Builds a player bound to the view, loads the intent URL, and seeks to playerState before
     * prepare, so loading starts at the saved item and position. Playback starts when ready only
     * if whenReady was saved as true.
     */
    private fun initializePlayer() {
        player = ExoPlayer.Builder(this).build().also {
            findViewById<StyledPlayerView>(R.id.player_view).player = it
            it.addListener(playerListener)
            // A missing URL extra becomes an empty string rather than null.
            it.setMediaItem(MediaItem.fromUri(intent.getStringExtra(Constants.ARG_VIDEO_URL).orEmpty()))
            it.playWhenReady = playerState.whenReady
            it.seekTo(playerState.window, playerState.position)
            it.prepare()
        }
    }

    private fun releasePlayer() {
        player?.let {
            saveState(it)
            it.removeListener(playerListener)
            it.release()
        }
        player = null
        // The view is detached too, so it keeps no reference to the released player.
        findViewById<StyledPlayerView>(R.id.player_view).player = null
    }

    /**
     * The position is ExoPlayer's current position in milliseconds within the current media item.
     */
    private fun saveState(player: ExoPlayer) {
        playerState.window = player.currentMediaItemIndex
        playerState.position = player.currentPosition
        playerState.whenReady = player.playWhenReady
    }

    companion object {
        /**
         * Bundle keys written in onSaveInstanceState and read back under the same names in
         * onCreate.
         */
        private const val STATE_WINDOW = "playerWindow"
        private const val STATE_POSITION = "playerPosition"
        private const val STATE_WHEN_READY = "playerWhenReady"
        private const val STATE_ORIENTATION = "orientation"

        /**
         * The title and URL put here are read back by onCreate and initializePlayer.
         */
        fun getIntent(context: Context, title: String, url: String): Intent =
            Intent(context, VideoActivity::class.java)
                .putExtra(Constants.ARG_VIDEO_TITLE, title)
                .putExtra(Constants.ARG_VIDEO_URL, url)
    }
}
