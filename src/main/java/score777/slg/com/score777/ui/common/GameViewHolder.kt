/*
 * Fills a game row view from a ShortGameData. It sets the state area (kickoff time, live minute,
 * half time, a downtime icon, or a finished-type label with the end date), each team's icon, name,
 * red cards and score, and a favorite check box. The entry point build stores the favorite ids and
 * listeners in object fields, lets buildState decide whether scores appear, bolds the leading
 * side, then wires the check box. All helpers share one SpannableStringBuilder and clear it before
 * use, so calls are expected one at a time. Click handlers set here read the listener fields when
 * tapped, so they use whatever the latest build call stored.
 */
package score777.slg.com.score777.ui.common

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.app.R
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.extension.STOPPAGE_TIME_FORMATTER
import com.dorbeno.app.extension.changeTextColor
import com.dorbeno.app.extension.formatUnixTimeStampToGameEndDate
import com.dorbeno.app.extension.formatUnixTimeStampToGameStartTime
import com.dorbeno.app.extension.liveGameDowntime
import com.dorbeno.app.extension.now
import com.dorbeno.app.extension.toMills
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Group
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Status
import java.util.HashSet
import java.util.concurrent.TimeUnit
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R as Score777R
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.ui.allgames.OnClockTickListener
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener

/**
 * A singleton, so its fields are shared by every view it binds.
 */
object GameViewHolder : KoinComponent {

    /**
     * Resolved from Koin on first use through the lazy inject delegate; only showIcon reads it.
     */
    private val imageIconsLoader: ImageIconsLoader by inject()

    /**
     * Scratch buffer for every styled text set here; each user clears it first, otherwise text
     * from the previous view or team would lead the new value.
     */
    private val textTimeBuilder = SpannableStringBuilder()

    /**
     * Ids of favorite games; null leaves each check box's checked state as it was.
     */
    private var favoriteIds: HashSet<String>? = null
    private var onFavoriteGameClickListener: OnFavoriteGameClickListener? = null
    /**
     * Receives the minutes since the last update when a row in downtime is tapped.
     */
    private var onClockTickListener: OnClockTickListener? = null


    /**
     * For a null game nothing in the view changes; only the stored ids and listeners are replaced.
     */
    fun View.build(
        game: ShortGameData?,
        allFavoriteIds: HashSet<String>? = null,
        onFavoriteGameListener: OnFavoriteGameClickListener? = null,
        onClockListener: OnClockTickListener? = null
    ) {

        favoriteIds = allFavoriteIds
        onFavoriteGameClickListener = onFavoriteGameListener
        onClockTickListener = onClockListener

        if (game != null) {

            // Must run before the team builders, since its result shows or hides both score views.
            val isNeedShowResult = buildState(this, game)

            // Missing scores count as 0, so a game with no scores is a 0-0 tie and neither side is
            // bolded; host 2, guest 1 makes only the host bold.
            val scoreHost = game.scoreHost ?: 0
            val scoreGuest = game.scoreGuest ?: 0
            val isTie = scoreHost == scoreGuest
            val isHostWinner = !isTie && scoreHost > scoreGuest
            buildHostTeam(game, isHostWinner, isNeedShowResult)

            val isGuestWinner = !isTie && scoreHost < scoreGuest
            buildGuestTeam(game, isGuestWinner, isNeedShowResult)

            buildFavoriteState(this, game)
        }
    }

    /**
     * Shows the red card count only when it is above zero; null, zero or a negative count hides
     * the view.
     */
    private fun buildRedCards(view: View, redCard: Int?) {
        val redCardsTextView = view.findViewById<TextView>(R.id.red_cards_text_view)
        if (redCard != null && redCard > 0) {
            redCardsTextView.setVisible()
            redCardsTextView.text = redCard.toString()
        } else {
            redCardsTextView.setGone()
        }
    }

    // Returns whether the score should be shown.
    private fun buildState(view: View, game: ShortGameData): Boolean {
        // Stays true for LIVE, the finished-type states and a null state; only the else branch
        // hides scores.
        var isNeedShowResult = true

        // With a null state nothing in the state area changes, including date_text_view.
        game.state?.let { safeState ->

            when (safeState) {
                State.LIVE -> {

                    view.buildStateLive(game)

                    // Repeats the video icon rule that buildStateLive also applies at its end.
                    view.findViewById<ImageView>(R.id.video_stream_image_view).apply {
                        setVisibleOrGone(game.videoId != null)
                    }
                }
                // FINISHED, CANCELLED, POSTPONED and RESULTS_ONLY differ only in the label placed
                // above the end date.
                State.FINISHED -> {

                    buildFinishedState(view, game, Score777R.string.game_short_state_finished)
                }
                State.CANCELLED -> {

                    buildFinishedState(view, game, Score777R.string.game_short_state_cancelled)
                }
                State.POSTPONED -> {

                    buildFinishedState(view, game, Score777R.string.game_short_state_postponed)
                }
                State.RESULTS_ONLY -> {

                    buildFinishedState(view, game, Score777R.string.game_short_state_results_only)
                }
                else -> {

                    // Any other state is shown as not started: the kickoff time alone, with no
                    // minute, label, downtime handler, video icon or scores.
                    eraseCountdownState(view)

                    view.findViewById<TextView>(R.id.minutes_text_view)!!
                        .setGone()

                    view.findViewById<TextView>(R.id.state_text_view)!!
                        .setGone()

                    val timeTextView = view.findViewById<TextView>(R.id.time_text_view)!!
                    timeTextView.setVisible()
                    timeTextView.text = game.date.toMills().formatUnixTimeStampToGameStartTime()

                    view.findViewById<ImageView>(R.id.video_stream_image_view)!!
                        .setGone()

                    isNeedShowResult = false
                }
            }

            // Runs after every branch, so for any non-null state date_text_view ends hidden,
            // including LIVE, where buildStateLive may have shown it.
            view.findViewById<TextView>(R.id.date_text_view).setGone()
        }

        return isNeedShowResult
    }

    /**
     * Shows the live minute and a green state label. Half time replaces the minute with a
     * half-time label. A game that liveGameDowntime flags swaps the label for the downtime icon
     * and gets a tap handler.
     */
    fun View.buildStateLive(game: ShortGameData) {

        val minutesTextView = findViewById<TextView>(R.id.minutes_text_view)
        minutesTextView.setVisible()

        val stateTextView = findViewById<TextView>(R.id.state_text_view)
        stateTextView.setVisible()

        // Live games show the minute instead of the kickoff time.
        findViewById<TextView>(R.id.time_text_view).setGone()

        stateTextView.changeTextColor(Score777R.color.colorAccentGreen)

        if (game.status == Status.HALF_TIME) {
            eraseCountdownState(this)
            minutesTextView.setGone()
            stateTextView.text = resources.getText(Score777R.string.game_short_state_halftime)

        } else {

            // Builds the minute text: minute 45 with a stoppage time whose parsed minutes are 3
            // gives 45'+3, where the green span runs from offset 3 to 5.
            textTimeBuilder.clear()

            // The elvis branch hides the minute view only when minute is null; the let block
            // itself yields Unit.
            game.minute?.let { safeMinute ->
                textTimeBuilder.append(safeMinute.toString())
                textTimeBuilder.append('\'')

                game.stoppageTime?.let { safeExtraTime ->
                    val offset = textTimeBuilder.length
                    textTimeBuilder.append('+')

                    // Only the minutes field of the Date parsed with STOPPAGE_TIME_FORMATTER is
                    // shown.
                    val date = STOPPAGE_TIME_FORMATTER.parse(safeExtraTime.toString())!!
                    textTimeBuilder.append(date.minutes.toString())

                    textTimeBuilder.setSpan(
                        ForegroundColorSpan(resources.getColor(Score777R.color.colorAccentGreen)),
                        offset,
                        textTimeBuilder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                minutesTextView.text = textTimeBuilder
            } ?: minutesTextView.setGone()

            // Downtime needs both a status in LIVE_STATUSES and a true result from
            // liveGameDowntime on the last update time and game date.
            if ((Group.LIVE_STATUSES.contains(game.status)) &&
                game.lastUpdateAt.liveGameDowntime(game.date)
            ) {
                stateTextView.setGone()
                findViewById<TextView>(R.id.date_text_view).setGone()
                findViewById<ImageView>(R.id.downtime_state_image_view).apply {
                    setVisible()
                }

                findViewById<View>(R.id.game_item_info_layout)
                    .setOnClickListener {
                        // Computed at tap time, so repeated taps report a growing value; 150000 ms
                        // since lastUpdateAt gives 2, as toMinutes truncates.
                        val diff = now.time - game.lastUpdateAt.time
                        onClockTickListener?.onClockTicked(
                            TimeUnit.MILLISECONDS.toMinutes(diff).toInt()
                        )
                    }
                this.debug("DOWNTIME: gameId = ${game.id}, tournamentName = ${game.tournamentName}")

            } else {
                // Clears any downtime handler and icon left from an earlier bind of this view.
                eraseCountdownState(this)
                stateTextView.text = stateTextView.resources.getText(Score777R.string.game_short_state_live)
                findViewById<TextView>(R.id.date_text_view).setVisible()
            }
        }

        val videoStreamImageView = findViewById<ImageView>(R.id.video_stream_image_view)
        videoStreamImageView.apply {
            setVisibleOrGone(game.videoId != null)
        }
    }

    /**
     * Sets the state label in gray to two lines, the status text and then the end date from
     * game.date. Hides the time, minute, video and downtime views.
     */
    private fun buildFinishedState(view: View, game: ShortGameData, statusResId: Int) {
        textTimeBuilder.clear()
        textTimeBuilder.append(view.resources.getText(statusResId))
        textTimeBuilder.append('\n')
        textTimeBuilder.append(game.date.toMills().formatUnixTimeStampToGameEndDate())

        val stateTextView = view.findViewById<TextView>(R.id.state_text_view)
        stateTextView.setVisible()
        stateTextView.changeTextColor(Score777R.color.textGray)
        stateTextView.text = textTimeBuilder

        view.findViewById<TextView>(R.id.time_text_view).setGone()

        view.findViewById<TextView>(R.id.minutes_text_view).setGone()

        view.findViewById<ImageView>(R.id.video_stream_image_view).setGone()

        eraseCountdownState(view)
    }

    /**
     * Replaces the row click handler with an empty one rather than removing it, so the row stays
     * clickable but tapping does nothing.
     */
    private fun eraseCountdownState(view: View) {
        view.findViewById<View>(R.id.game_item_info_layout).apply {
            setOnClickListener {}
        }

        view.findViewById<ImageView>(R.id.downtime_state_image_view).apply {
            setGone()
        }
    }

    /**
     * Layouts without favorite_check_box are skipped.
     */
    private fun buildFavoriteState(view: View, game: ShortGameData) {
        val checkBox = view.findViewById<CheckedTextView>(R.id.favorite_check_box)
        if (checkBox != null) {
            favoriteIds?.apply {
                checkBox.isChecked = contains(game.id)
            }
            // The handler does not toggle isChecked itself. A checked box asks to delete the
            // favorite and an unchecked one asks to add it, through whichever listener is stored
            // at tap time.
            checkBox.setOnClickListener {
                if (checkBox.isChecked) {
                    onFavoriteGameClickListener?.onDeleteFavoriteGameClicked(game)
                } else {
                    onFavoriteGameClickListener?.onAddFavoriteGameClicked(game)
                }
            }
        }
    }

    /**
     * Fills host_team_layout with the icon, red cards, name and, when scores are shown, the score;
     * name and score are bold for the winner.
     */
    fun View.buildHostTeam(
        game: ShortGameData,
        isWinner: Boolean,
        isNeedShowResult: Boolean
    ) {

        val teamLayout = findViewById<View>(R.id.host_team_layout)

        val iconImageView = teamLayout.findViewById<ImageView>(R.id.icon_image_view)
        showIcon(iconImageView, game.imageHost)

        textTimeBuilder.clear()

        buildRedCards(teamLayout, game.redCardHost)

        textTimeBuilder.append(game.hostTeam.name)

        if (isWinner) {
            // The bold span covers the whole name.
            textTimeBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                textTimeBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val nameTextView = teamLayout.findViewById<TextView>(R.id.name_text_view)!!
        nameTextView.text = textTimeBuilder

        if (isNeedShowResult) {

            val scoreTextView = teamLayout.findViewById<TextView>(R.id.score_text_view)!!
            scoreTextView.setVisible()

            // A null score shows as 0, matching the winner check in build.
            val score = game.scoreHost?.toString() ?: "0"

            // Cleared again because the builder still holds the name.
            textTimeBuilder.clear()
            textTimeBuilder.append(score)
            if (isWinner) {
                textTimeBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    textTimeBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            scoreTextView.text = textTimeBuilder
        } else {
            val scoreTextView = teamLayout.findViewById<TextView>(R.id.score_text_view)!!
            scoreTextView.setGone()
        }
    }

    /**
     * Same steps as buildHostTeam, applied to guest_team_layout and the guest fields.
     */
    fun View.buildGuestTeam(
        game: ShortGameData,
        isWinner: Boolean,
        isNeedShowResult: Boolean
    ) {

        val teamLayout = findViewById<View>(R.id.guest_team_layout)!!

        val iconImageView = teamLayout.findViewById<ImageView>(R.id.icon_image_view)
        showIcon(iconImageView, game.imageGuest)

        buildRedCards(teamLayout, game.redCardGuest)

        textTimeBuilder.clear()
        textTimeBuilder.append(game.guestTeam.name)

        if (isWinner) {
            textTimeBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                textTimeBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val nameTextView = teamLayout.findViewById<TextView>(R.id.name_text_view)
        nameTextView.text = textTimeBuilder

        if (isNeedShowResult) {

            val scoreTextView = teamLayout.findViewById<TextView>(R.id.score_text_view)
            scoreTextView.setVisible()

            val score = game.scoreGuest?.toString() ?: "0"

            textTimeBuilder.clear()
            textTimeBuilder.append(score)
            if (isWinner) {
                textTimeBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    textTimeBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            scoreTextView.text = textTimeBuilder
        } else {
            val scoreTextView = teamLayout.findViewById<TextView>(R.id.score_text_view)
            scoreTextView.setGone()
        }
    }

    /**
     * Loads the team image from the URL that REST.buildImageUrl makes from the path, passing
     * ImageType.TEAM to the loader.
     */
    private fun showIcon(view: ImageView, imagePath: String?) {
        imageIconsLoader.loadByPath(view, REST.buildImageUrl(imagePath), ImageType.TEAM)
    }
}
