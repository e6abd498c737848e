/*
 * Renders the header of a game-details screen: both teams with their recent-result indicators, the
 * game status, start time or countdown, the score, the match minute, an optional video-stream
 * button and an ad banner. setupViewModel attaches two observers. A game update stores the game,
 * stamps the update time, runs the downtime check and asks the view model for header data. The
 * header that comes back is stored and setupView redraws everything from the pair. A Handler
 * re-posts a one-second tick that refreshes the countdown; onPause clears it and stops ads, and
 * onResume restarts both.
 */
package score777.slg.com.score777.ui.gamedetails

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.dorbeno.android.core.extensions.*
import com.dorbeno.app.ads.AdsBannerType
import com.dorbeno.app.ads.AdsManager
import com.dorbeno.app.ads.AdsWebView
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.Team
import com.dorbeno.app.common.entity.gamedetails.GameResult
import com.dorbeno.app.common.entity.gamedetails.Header
import com.dorbeno.app.extension.*
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Status

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.koin.android.ext.android.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.extensions.*
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.livegames.videostream.VideoActivity
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.GameStatusHelper
import score777.slg.com.score777.ui.utils.GameStatusImageViewCreator
import score777.slg.com.score777.ui.utils.navigateToTeamDetails

/**
 * Expects a "gameId" argument, as newInstance supplies; without it onActivityCreated fails on the
 * null assertion.
 */
class HeaderFragment : MainFragment(R.layout.fragment_game_details_header), FragmentUiContract {

    /**
     * Built once with the default locale at construction; setupStartTime uses it for the date
     * line.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
    /**
     * One handler carries every countdown tick; startDateUpdating and onPause clear its queue, and
     * each tick posts at most one successor, so only one chain runs at a time.
     */
    private val dateTimer = Handler()
    /**
     * Starts at fragment creation and is reset on every game update; countdownAlarm measures the
     * downtime from it.
     */
    private var lastUpdateTime = Date()
    private val imageIconsLoader: ImageIconsLoader by inject()

    /**
     * Banners start in onResume and stop in onPause.
     */
    private val adsManager = AdsManager()

    private lateinit var gameId: String
    /**
     * Assigned by headerObserver just before setupView reads it, so team setup never sees it
     * uninitialised.
     */
    private lateinit var header: Header

    private lateinit var viewModel: GameDetailsHeaderViewModel
    /**
     * Snapshot taken once in onCreate; all day and week checks compare against this fixed moment,
     * not the current clock.
     */
    private lateinit var currentCalendar: Calendar
    private lateinit var imageViewCreator: GameStatusImageViewCreator
    /**
     * Day window read from resources in setupViewModel; stays 0 until then.
     */
    private var statusDaysDelay: Int = 0
    /**
     * Latest game from gameUpdateObserver; while null, setupView and startDateUpdating do nothing.
     */
    private var game: Game? = null

    /**
     * Written at the end of setupView, so countdownAlarm, which runs before the new game is
     * stored, sees the previously rendered game.
     */
    private var isLiveGame: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read here rather than in onCreate; setupViewModel below needs viewLifecycleOwner, which
        // exists once the view has been created.
        gameId = arguments?.getString("gameId")!!
        setupViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentCalendar = Calendar.getInstance()
        // requireContext is valid here because the fragment is already attached.
        imageViewCreator = GameStatusImageViewCreator(requireContext())
    }

    override fun onPause() {
        // Pending ticks are dropped before super so no tick touches the view after pause.
        dateTimer.removeCallbacksAndMessages(null)
        stopAdvBanner()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Does nothing until the first game update has arrived.
        startDateUpdating()
        showAdvBanner()
    }

    /**
     * A known state wins over status; status is consulted only when state is null and status is
     * non-null, or when state matches none of the listed cases.
     */
    override fun setupView() {
        game?.let {
            startDateUpdating()
            setupHostTeam()
            setupGuestTeam()
            it.state?.let { state ->
                when (state) {
                    State.RESULTS_ONLY -> {
                        setupStatus(R.string.game_state_results_only)
                        setupStartTime(it.date)
                    }
                    State.CANCELLED -> {
                        setupStatus(R.string.game_state_cancelled)
                        setupStartTime(it.date)
                    }
                    State.POSTPONED -> {
                        setupStatus(R.string.game_state_postponed)
                        setupStartTime(it.date)
                    }
                    State.PLANNED -> {
                        // Order matters: the far-future check runs first, then the week or
                        // same-day window shows a live countdown, and anything else falls back to
                        // the planned label.
                        if (moreThanWeek(it.date))
                            setupStatus(R.string.divider_line_long)
                        else if (lessThanWeek(it.date) || lessThanDay(it.date)) {
                            setupStatus(R.string.game_start_in)
                            setupStartIn(it.date)
                        } else
                            setupStatus(R.string.game_state_planned)
                        setupStartTime(it.date)
                    }
                    State.FINISHED -> {
                        // Finished games hide the minute views that a previous live render may
                        // have left visible.
                        requireView().findViewById<TextView>(R.id.minute_text_view)
                                .setGone()
                        requireView().findViewById<TextView>(R.id.additional_minute_text_view)
                                .setGone()
                        setupStatus(R.string.game_state_finished)
                        setupStartTime(it.date)
                        setupScores(it)
                    }
                    State.LIVE -> {
                        // Hides the countdown views that may still be showing from before kick-off.
                        requireView().findViewById<TextView>(R.id.status_text_view).setGone()
                        requireView().findViewById<TextView>(R.id.start_in_text_view).setGone()
                        requireView().findViewById<TextView>(R.id.time_text_view).setGone()
                        setupScores(it)
                        updateMatchMinutes(it.status, it.minute, it.stoppageTime)

                        setupVideoStreamButtonIfExists(it)
                    }
                    else -> setupWithStatus(it)
                }
            } ?: run {
                if (it.status != null) {
                    setupWithStatus(it)
                }
            }
            // Based on state only, so a game with null state and LIVE status counts as not live
            // for the downtime marker.
            isLiveGame = it.state == State.LIVE
        }
    }

    /**
     * Fallback used when state is null or unmatched.
     */
    private fun setupWithStatus(game: Game) {
        when (game.status) {
            Status.NOT_STARTED -> {
                if (moreThanWeek(game.date))
                    setupStatus(R.string.divider_line_long)
                else if (lessThanWeek(game.date) || lessThanDay(game.date)) {
                    setupStatus(R.string.game_start_in)
                    setupStartIn(game.date)
                } else
                    setupStatus(R.string.game_state_planned)
                setupStartTime(game.date)
            }
            Status.LIVE -> {
                setupScores(game)
                updateMatchMinutes(game.status, game.minute, game.stoppageTime)

                setupVideoStreamButtonIfExists(game)
            }
            Status.PENALTIES -> {
                setupScores(game)
                updateMatchMinutes(game.status, game.minute, game.stoppageTime)
            }
            Status.HALF_TIME -> {
                setupScores(game)
                updateMatchMinutes(game.status, game.minute, game.stoppageTime)
            }
            else -> {
                // Any other status renders score and minutes only when stoppage time is present.
                if (withStoppageTime(game.stoppageTime)) {
                    setupScores(game)
                    updateMatchMinutes(game.status, game.minute, game.stoppageTime)
                }
            }
        }
    }

    /**
     * Only null counts as absent; an empty string passes here, though updateMatchMinutes then
     * skips the stoppage display.
     */
    private fun withStoppageTime(stoppageTime: Any?): Boolean = stoppageTime != null

    /**
     * Visibility follows videoId, but the click listener is attached either way.
     */
    private fun setupVideoStreamButtonIfExists(game: Game) {
        val videoStreamButton = requireView().findViewById<MaterialButton>(R.id.video_stream_button)
        videoStreamButton.setVisibleOrGone(game.videoId != null)
        videoStreamButton.setOnClickListener {
            // Missing names become empty strings; with no host and guest "B" the title is " - B".
            val videoTitle = "${game.properties?.host?.name
                    ?: ""} - ${game.properties?.guest?.name ?: ""}"
            // The format string receives videoId twice.
            val videoUrl = getString(R.string.video_stream_url, game.videoId, game.videoId)
            // Started from the activity, so the result for request code 12321 reaches the
            // activity's onActivityResult rather than this fragment's.
            activity?.startActivityForResult(VideoActivity.getIntent(requireContext(), videoTitle,
                    videoUrl), 12321)
        }
    }

    /**
     * Clearing first keeps repeated setupView and onResume calls from stacking tick chains.
     */
    private fun startDateUpdating() {
        dateTimer.removeCallbacksAndMessages(null)
        game?.let { checkForUpdating(it) }
    }

    /**
     * Uses the same window tests as setupView, keyed on state when present and otherwise on
     * status. Because currentCalendar and the captured game stay fixed between ticks, a chain that
     * starts keeps ticking until it is cleared.
     */
    private fun checkForUpdating(game: Game) {
        if (game.state != null) {
            if (plannedLessThanWeek(game.state, game.date) || plannedLessThanDay(game.state, game.date))
                startTimeUpdating(game)
        } else {
            if (notStartedLessThanWeek(game.status, game.date) || notStartedLessThanDay(game.status, game.date))
                startTimeUpdating(game)
        }
    }

    /**
     * Called from gameUpdateObserver right after lastUpdateTime is reset. The tap listener
     * computes the delay at tap time: 150000 ms since the last update truncates to 2 minutes.
     */
    override fun countdownAlarm() {
        if (requireView().findViewById<LinearLayout>(R.id.header_info_layout) != null) {
            // A live game without recent updates shows a downtime marker that explains the delay on tap
            if (isLiveGame && lastUpdateTime.liveGameDowntime(game?.date ?: now.time)) {
                val downtimeStateImageView = requireView().findViewById<ImageView>(R.id.downtime_state_image_view)
                downtimeStateImageView.setVisible()
                requireView().findViewById<LinearLayout>(R.id.header_info_layout).setOnClickListener {
                    context?.let {
                        it.prepareLastUpdateDelayToast(
                                TimeUnit.MILLISECONDS.toMinutes(now.time - lastUpdateTime.time)
                                        .toInt()).show()
                    }
                }
            } else {
                // Replaces the toast listener with a no-op so tapping does nothing once the marker
                // is gone.
                requireView().findViewById<LinearLayout>(R.id.header_info_layout).setOnClickListener {}
                requireView().findViewById<ImageView>(R.id.downtime_state_image_view).setGone()
            }
        }
    }

    private fun startTimeUpdating(game: Game) {
        // Each tick refreshes the countdown text, then checkForUpdating decides whether to post
        // the next one.
        dateTimer.postDelayed({
            setupStartIn(game.date)
            checkForUpdating(game)
        }, INTERVAL_DATE_UPDATING)
    }

    /**
     * A null result list becomes empty, which hides the indicator row; the return value is the
     * team shown.
     */
    private fun setupGuestTeam(): Team {
        val guestTeamLayout = requireView().findViewById<View>(R.id.guest_team_layout)
        val guestTeam = header.guestTeam
        guestTeamLayout.setOnClickListener {
            navigateToTeamDetails(guestTeam.id, guestTeam.name)
        }
        guestTeamLayout.findViewById<TextView>(R.id.team_name_text_view).text = guestTeam.name
        guestTeamLayout.findViewById<ImageView>(R.id.icon_image_view)
                .showIcon(guestTeam.image)
        // Reuses the shared layout ids inside the guest container, so host and guest views do not
        // collide.
        updateTeamMatchesIndicatorsView(guestTeamLayout, guestTeam.gameResults.orEmpty())
        return guestTeam
    }

    private fun setupHostTeam(): Team {
        val hostTeamLayout = requireView().findViewById<View>(R.id.host_team_layout)
        val hostTeam = header.hostTeam
        hostTeamLayout.setOnClickListener {
            navigateToTeamDetails(hostTeam.id, hostTeam.name)
        }
        hostTeamLayout.findViewById<TextView>(R.id.team_name_text_view).text = hostTeam.name
        hostTeamLayout.findViewById<ImageView>(R.id.icon_image_view)
                .showIcon(hostTeam.image)
        updateTeamMatchesIndicatorsView(hostTeamLayout, hostTeam.gameResults.orEmpty())

        return hostTeam
    }

    /**
     * Clearing first keeps repeated header updates from piling up indicators; each view gets its
     * position and the result status.
     */
    private fun updateTeamMatchesIndicatorsView(view: View, gameResults: List<GameResult>) {
        val layout = view.findViewById<LinearLayout>(R.id.last_games_indicators_layout).apply {
            removeAllViews()
            setVisibleOrGone(gameResults.isNotEmpty())
        }
        gameResults.forEachIndexed { position, it ->
            layout.addView(imageViewCreator.createImageView(position, it.status))
        }
    }

    private fun ImageView.showIcon(imagePath: String?) {
        // The stored path goes through REST.buildImageUrl before loading.
        imageIconsLoader.loadByPath(this, REST.buildImageUrl(imagePath), ImageType.TEAM)
    }

    private fun setupStartIn(date: Long) {
        // The safe call skips the update if the view lacks this id.
        requireView().findViewById<TextView>(R.id.start_in_text_view)?.also {
            it.setVisible()
            // The countdown text comes from GameStatusHelper, computed from the converted start
            // time.
            it.text = GameStatusHelper.getRemainedTimeText(requireContext(), date.toMills())
        }
    }

    private fun setupStatus(statusResId: Int) {
        requireView().findViewById<TextView>(R.id.status_text_view)
                .also {
                    it.setVisible()
                    it.setText(statusResId)
                }
    }

    /**
     * Two lines: the short localized date, then the start time formatted with
     * TABLE_TIME_FORMATTER.
     */
    @SuppressLint("SetTextI18n")
    private fun setupStartTime(date: Long) {
        requireView().findViewById<TextView>(R.id.time_text_view)
                .also {
                    it.setVisible()
                    val mills = date.toMills()
                    it.text = "${dateFormat.format(Date(mills))}\n${mills.formatUnixTimeStampToGameStartTime(TABLE_TIME_FORMATTER)}"
                }
    }

    private fun setupScores(game: Game) {
        requireView().findViewById<TextView>(R.id.scores_text_view)
                .also {
                    it.setVisible()
                    // The short divider is passed into Game.setupScore.
                    it.text = game.setupScore(getString(R.string.divider_line_short))
                }
    }

    /**
     * Same calendar day as the snapshot in currentCalendar.
     */
    private fun lessThanDay(date: Long): Boolean {
        return currentCalendar.isEqualsDayOfYear(date.toMills())
    }

    private fun lessThanWeek(date: Long): Boolean {
        // Compares the snapshot with the start time using the statusDaysDelay window.
        return currentCalendar.timeInMillis.isLessDateOrEqual(date.toMills(), statusDaysDelay)
    }

    private fun moreThanWeek(date: Long): Boolean {
        // Opposite side of the same window; setupView tests it before the within-window case.
        return currentCalendar.timeInMillis.isPastDate(date.toMills(), statusDaysDelay)
    }

    private fun notStarted(status: Status?): Boolean = status == Status.NOT_STARTED

    private fun planned(state: State?): Boolean = state == State.PLANNED

    /**
     * Combined predicates drive checkForUpdating: state-based when state exists, otherwise
     * status-based.
     */
    private fun plannedLessThanDay(state: State?, date: Long): Boolean =
            planned(state) && lessThanDay(date)

    private fun notStartedLessThanDay(status: Status?, date: Long): Boolean =
            notStarted(status) && lessThanDay(date)

    private fun plannedLessThanWeek(state: State?, date: Long): Boolean =
            planned(state) && lessThanWeek(date)

    private fun notStartedLessThanWeek(status: Status?, date: Long): Boolean =
            notStarted(status) && lessThanWeek(date)

    /**
     * Half-time takes precedence over the minute, which in turn beats the generic live label.
     * Minute 0 sets the text but hides the view. The indicator turns gray only at half-time.
     */
    private fun updateMatchMinutes(status: Status?, minute: Int?, additionalTime: String?) {
        val minuteTextView = requireView().findViewById<TextView>(R.id.minute_text_view)
        if (status == Status.HALF_TIME)
            minuteTextView.setTextOrGone(R.string.game_short_state_halftime)
        else if (minute != null) {
            minuteTextView.text = minute.toMinuteString()
            minuteTextView.setVisibleOrGone(minute > 0)
        } else
            minuteTextView.setTextOrGone(R.string.game_short_state_live)

        minuteTextView.setCompoundDrawablesWithIntrinsicBounds(
                if (status == Status.HALF_TIME) R.drawable.ic_live_game_indicator_gray else R.drawable.ic_live_game_indicator,
                0, 0, 0)

        val additionalMinuteTextView =
                requireView().findViewById<TextView>(R.id.additional_minute_text_view)

        // Null or empty stoppage time leaves the additional-minute view as it was; otherwise it
        // shows the parsed value's minutes field, hidden at half-time.
        additionalTime?.takeIf { it.isNotEmpty() }?.apply {
            val minutes = STOPPAGE_TIME_FORMATTER.parse(this).minutes
            additionalMinuteTextView.text = minutes.toAdditionalMinuteString()
            additionalMinuteTextView.setVisibleOrGone(status != Status.HALF_TIME)
        }
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(GameDetailsHeaderViewModel::class.java).apply {
            // Set before the observers attach, so the first header render already uses the
            // configured window.
            statusDaysDelay = resources.getInteger(R.integer.game_status_delay_days)
            // Bound to viewLifecycleOwner so the observers stop with the view rather than the
            // fragment.
            getHeaderData().reobserve(viewLifecycleOwner, headerObserver)
            subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
        }
    }

    private fun requestData(game: Game) {
        viewModel.request(game)
    }

    /**
     * A game update never redraws directly; it triggers a header request, and the redraw happens
     * when headerObserver receives the result.
     */
    private val gameUpdateObserver = Observer<Game> {
        debug(this, "gameUpdateObserver: $it")
        it?.apply {
            // The update time is refreshed before countdownAlarm so the downtime check measures
            // from this update.
            lastUpdateTime = now
            countdownAlarm()
            // Stored after countdownAlarm, so that check still uses the previous game's date.
            game = it
            requestData(it)
        }
    }

    /**
     * Stores the header and redraws using the latest game; nothing shows until a game update has
     * set game.
     */
    private val headerObserver = Observer<Header> {
        debug(this, "headerData: $it")
        header = it
        setupView()
    }

    private fun stopAdvBanner() {
        adsManager.stopAll()
    }

    private fun showAdvBanner() {
        // Rotates large banners in the header's web view until stopAll runs in onPause.
        adsManager.showAdsBannerByTypePeriodically(
                requireView().findViewById<AdsWebView>(R.id.ads_web_view),
                AdsBannerType.BANNER_LARGE
        )
    }

    companion object {
        /**
         * Uses the same argument key that onActivityCreated reads.
         */
        fun newInstance(gameId: String) = HeaderFragment().apply {
            arguments = Bundle().apply {
                putString("gameId", gameId)
            }
        }

        /**
         * Countdown refresh period in milliseconds.
         */
        const val INTERVAL_DATE_UPDATING = 1000L
    }
}
