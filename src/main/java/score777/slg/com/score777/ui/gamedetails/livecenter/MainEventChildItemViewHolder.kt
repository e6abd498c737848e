/*
 * Binds one match event from the live center timeline into an expandable-list child row.
 * onBindItem works out a MainEventType from the item's timeline. It hides the whole row when the
 * item is of another type or no event type results, and otherwise shows either the host or the
 * guest half of the layout by the timeline's team index. Both halves go through the same steps:
 * time and icon, then title, subtitle and goal marker. The guest half also fills a separate score
 * view. Every title that carries a score uses the one ScoreSplineTextHelper held for the holder's
 * life.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.gamedetails.MainEventChildItem
import com.dorbeno.app.common.entity.gamedetails.MainEventType
import com.dorbeno.app.extension.toAdditionalMinuteString
import com.dorbeno.app.extension.toMinuteString
import com.dorbeno.app.ui.utils.ScoreSplineTextHelper
import com.dorbeno.uds.network.domain.Score
import com.dorbeno.uds.network.domain.TeamIndex
import com.dorbeno.uds.network.domain.Timeline

import org.koin.core.KoinComponent

import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.iconDrawableRes
import score777.slg.com.score777.extensions.subtitleRes

class MainEventChildItemViewHolder(
    parentView: ViewGroup
) : BaseChildViewHolder(parentView, R.layout.item_game_details_main_event), KoinComponent {

    private val scoresHelper = ScoreSplineTextHelper()

    /**
     * Falls back to the event's team name when the timeline has no person name, so an event tied
     * to a team still gets a title.
     */
    private fun personName(mainEvent: MainEventChildItem): String {
        return mainEvent.timeline.person.name ?: teamName(mainEvent)
    }

    /**
     * Any team index other than HOME, including AWAY and null, picks the guest team's name.
     */
    private fun teamName(mainEvent: MainEventChildItem): String {
        return if (mainEvent.timeline.teamIndex == TeamIndex.HOME) {
            mainEvent.hostTeam.name
        } else {
            mainEvent.guestTeam.name
        }
    }

    /**
     * Only GOAL and PENALTY_GOAL show the marker text. Every other type, and null, hides it, which
     * also hides a marker left by an earlier bind of a recycled row.
     */
    private fun updateEventMarkerTextView(textView: TextView, mainEventType: MainEventType?) {
        when (mainEventType) {
            MainEventType.GOAL,
            MainEventType.PENALTY_GOAL -> {
                textView.setVisible()
                textView.text = textView.context.getString(R.string.game_main_event_goal)
            }
            else -> textView.setGone()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateTitleTextView(
        textView: TextView,
        mainEvent: MainEventChildItem,
        score: Score,
        mainEventType: MainEventType
    ) {
        // Scoring event types put the formatted score right after the person name. Penalty goals
        // and shootouts use the timeline's penalties score instead of the period score passed in,
        // and a substitution shows only the incoming player.
        textView.text = when (mainEventType) {
            MainEventType.GOAL,
            MainEventType.PENALTY_MISSED,
            MainEventType.OWN_GOAL -> {
                val currentScore = scoresHelper.createScoredTitle(textView.context, score)
                val scorer = personName(mainEvent)

                "$scorer$currentScore"
            }
            MainEventType.SUBSTITUTION -> {
                mainEvent.timeline.playerIn.name
            }
            MainEventType.PENALTY_GOAL,
            MainEventType.PENALTY_SHOOTOUT -> {
                val currentScore = scoresHelper.createScoredTitle(
                    textView.context,
                    mainEvent.timeline.penaltiesScore
                )
                val scorer = personName(mainEvent)

                "$scorer$currentScore"
            }
            else -> mainEvent.timeline.person.name ?: teamName(mainEvent)
        }
    }

    private fun updateSubtitleTextView(
        textView: TextView,
        timeline: Timeline,
        mainEventType: MainEventType
    ) {
        // Shown first, so a recycled row hidden by an earlier bind shows its subtitle again.
        textView.setVisible()
        // PENALTY_GOAL and PENALTY_SHOOTOUT never show a subtitle. A GOAL shows one only when an
        // assist name is present, formatted into the type's subtitle resource, and a substitution
        // formats the outgoing player's name into it.
        when (mainEventType) {
            MainEventType.PENALTY_GOAL,
            MainEventType.PENALTY_SHOOTOUT -> textView.setGone()
            MainEventType.GOAL -> {
                if (TextUtils.isEmpty(timeline.assist.name)) {
                    textView.setGone()
                } else {
                    textView.text = textView.context.getString(
                        mainEventType.subtitleRes,
                        timeline.assist.name
                    )
                }
            }
            MainEventType.SUBSTITUTION -> {
                textView.text =
                    textView.context.getString(mainEventType.subtitleRes, timeline.playerOut.name)
            }
            else -> textView.text = textView.context.getString(mainEventType.subtitleRes)
        }
    }

    private fun updateTimeView(
        container: View,
        mainEvent: MainEventChildItem,
        mainEventType: MainEventType
    ) {
        val timeline = mainEvent.timeline

        // A minute of zero or less hides the whole time block. For example, t 45 with addt 2 fills
        // both texts, while addt 0 sets the extra-time text to an empty string, so a recycled row
        // drops its old extra time.
        if (timeline.t <= 0) {
            container.findViewById<LinearLayout>(R.id.time_layout).setGone()
        } else {
            container.findViewById<LinearLayout>(R.id.time_layout).setVisible()
            container.findViewById<TextView>(R.id.event_time_text_view).text =
                timeline.t.toMinuteString()
            container.findViewById<TextView>(R.id.event_additional_time_text_view).text =
                if (timeline.addt > 0) timeline.addt.toAdditionalMinuteString() else ""
        }

        // The icon is set and shown on every bind whatever the minute, even when the time block
        // above is hidden.
        container.findViewById<ImageView>(R.id.event_icon_view).apply {
            this.setImageResource(mainEventType.iconDrawableRes)
            this.setVisible()
        }
    }

    private fun updateHostTeamEventLayout(
        eventLayout: View,
        mainEvent: MainEventChildItem,
        score: Score,
        mainEventType: MainEventType
    ) {
        updateTimeView(eventLayout, mainEvent, mainEventType)

        val titleTextView = eventLayout.findViewById<TextView>(R.id.host_event_title_text_view)
        updateTitleTextView(titleTextView, mainEvent, score, mainEventType)

        val subtitleTextView =
            eventLayout.findViewById<TextView>(R.id.host_event_subtitle_text_view)
        updateSubtitleTextView(subtitleTextView, mainEvent.timeline, mainEventType)

        val eventTextView = eventLayout.findViewById<TextView>(R.id.host_event_text_view)
        updateEventMarkerTextView(eventTextView, mainEventType)
    }

    /**
     * Shows the score only for GOAL, PENALTY_MISSED and OWN_GOAL, the same types whose title in
     * updateTitleTextView carries the period score, and hides it for all others.
     */
    private fun updateGuestEventTitleScoreTextView(
        textView: TextView,
        score: Score,
        mainEventType: MainEventType
    ) {
        val isVisible = mainEventType == MainEventType.GOAL ||
                mainEventType == MainEventType.PENALTY_MISSED ||
                mainEventType == MainEventType.OWN_GOAL
        textView.setVisibleOrGone(isVisible)
        if (isVisible) {
            textView.text = scoresHelper.createScoredTitle(textView.context, score)
        }
    }

    /**
     * Follows the same steps as updateHostTeamEventLayout on the guest view ids, with an extra
     * step for the separate score view.
     */
    private fun updateGuestTeamEventLayout(
        eventLayout: View,
        mainEvent: MainEventChildItem,
        score: Score,
        mainEventType: MainEventType
    ) {
        updateTimeView(eventLayout, mainEvent, mainEventType)

        val titleTextView = eventLayout.findViewById<TextView>(R.id.guest_event_title_text_view)
        updateTitleTextView(titleTextView, mainEvent, score, mainEventType)

        val scoreTextView = eventLayout.findViewById<TextView>(R.id.guest_event_score_text_view)
        updateGuestEventTitleScoreTextView(scoreTextView, score, mainEventType)

        val subtitleTextView = eventLayout.findViewById<TextView>(R.id.guest_event_subtitle_text_view)
        updateSubtitleTextView(subtitleTextView, mainEvent.timeline, mainEventType)

        val eventTextView = eventLayout.findViewById<TextView>(R.id.guest_event_text_view)
        updateEventMarkerTextView(eventTextView, mainEventType)
    }

    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {
        itemView.run {
            val mainEvent = item as? MainEventChildItem
            // A child that is not a MainEventChildItem, including null, leaves the row gone.
            setVisibleOrGone(mainEvent != null)

            mainEvent?.also {
                val mainEventType = MainEventType.createEventType(it.timeline)
                // A timeline that yields no event type also hides the row, so only events that map
                // to a known type are shown.
                if (mainEventType == null) {
                    setVisibleOrGone(false)
                } else {
                    it.timeline.run {
                        val hostTeamEventLayout = findViewById<View>(R.id.host_team_event_layout)
                        // Both halves are toggled before either is filled, so exactly one is
                        // visible for HOME or AWAY and neither is visible for a null team index.
                        hostTeamEventLayout.setVisibleOrGone(this.teamIndex == TeamIndex.HOME)

                        val guestTeamEventLayout = findViewById<View>(R.id.guest_team_event_layout)
                        guestTeamEventLayout.setVisibleOrGone(this.teamIndex == TeamIndex.AWAY)

                        // The period score passed down here is the one that score-bearing titles
                        // show, except for penalty events, which read penaltiesScore.
                        when (this.teamIndex) {
                            TeamIndex.HOME -> {
                                updateHostTeamEventLayout(
                                    hostTeamEventLayout,
                                    it,
                                    this.period.score,
                                    mainEventType
                                )
                            }
                            TeamIndex.AWAY -> {
                                updateGuestTeamEventLayout(
                                    guestTeamEventLayout,
                                    it,
                                    this.period.score,
                                    mainEventType
                                )
                            }
                            // With no team index nothing is filled, and both halves are already
                            // gone.
                            null -> Unit
                        }
                    }
                }
            }
        }
    }
}
