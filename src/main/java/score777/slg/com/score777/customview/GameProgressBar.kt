/*
 * Draws a football match timeline as a RelativeLayout: a base bar, a fill bar whose width follows
 * the match minute, a slider dot at the fill's end, a halftime icon at the centre, and two
 * FrameLayouts above and below the bar that hold event icons for the home and away teams. Callers
 * push the minute and status through updateProgress and the event list through updateEvents or
 * addEvent. Each of these turns a minute into a pixel offset with getDeltaShiftingPerProgress,
 * which needs the measured bar width. While the width is still 0, the work is parked in
 * postponedEvents and progressPostponed, and onLayout releases it. The progress value and status
 * are kept in a Bundle across state saves, but events are not.
 */
package score777.slg.com.score777.customview

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dorbeno.android.core.extensions.orZero
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.app.common.entity.gamedetails.MainEventType
import com.dorbeno.app.extension.dpToPx
import com.dorbeno.app.ui.utils.ViewIdGenerator
import com.dorbeno.uds.network.domain.Group
import com.dorbeno.uds.network.domain.Status
import com.dorbeno.uds.network.domain.TeamIndex
import com.dorbeno.uds.network.domain.Timeline
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.iconDrawableRes

/**
 * Inflated from XML or created in code; the styled attributes are read before the child views are
 * built, so every child uses the configured sizes and drawables.
 */
class GameProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * minProgressValue is publicly settable, but middleProgressValue is cached on first use, so a
     * later change does not move the halftime point.
     */
    var minProgressValue: Int = DEFAULT_MIN_PROGRESS_VALUE
    var maxProgressValue: Int = DEFAULT_MAX_PROGRESS_VALUE
        private set
    /**
     * Stays -1 until updateProgress or a state restore assigns it; at -1 the fill width is 0.
     */
    var currentProgressValue: Int = -1
        private set

    var fillBarBackgroundDrawable: Int = DEFAULT_FILL_DRAWABLE
        private set
    var baseBarBackgroundDrawable: Int = DEFAULT_BASE_DRAWABLE
        private set
    var sliderBackgroundDrawable: Int = DEFAULT_SLIDER_DRAWABLE
        private set
    var firstHalfIconDrawable: Int = DEFAULT_FIRST_HALF_ICON_DRAWABLE
        private set
    var secondHalfIconDrawable: Int = DEFAULT_SECOND_HALF_ICON_DRAWABLE
        private set

    var barHeight: Int = context.dpToPx(DEFAULT_BAR_HEIGHT)
        private set
    var sliderSize: Int = context.dpToPx(DEFAULT_SLIDER_SIZE)
        private set
    var eventIconWidth: Int = context.dpToPx(DEFAULT_EVENT_ICON_WIDTH)
        private set
    var eventIconHeight: Int = context.dpToPx(DEFAULT_EVENT_ICON_HEIGHT)
        private set
    val halftimeTextWidth = context.dpToPx(DEFAULT_HALFTIME_TEXT_WIDTH)
    val halftimeTextHeight = context.dpToPx(DEFAULT_HALFTIME_TEXT_HEIGHT)
    val halftimeTextBottomMargin = context.dpToPx(DEFAULT_HALFTIME_TEXT_BOTTOM_MARGIN)
    var halftimeIconSize = context.dpToPx(DEFAULT_MIDDLE_ICON_SIZE)
        private set
    val eventsLayoutMargin = context.dpToPx(DEFAULT_EVENTS_LAYOUT_MARGIN)
    /**
     * Half the event icon width, rounded up (20 px gives 10, 21 px gives 11). It is first read
     * inside initBaseViews, after the attributes are applied, so it reflects a styled width.
     */
    private val eventIconMargin by lazy { (eventIconWidth + 1) / 2 }
    /**
     * For the defaults 0..90 this is 45. The formula is (max - min) / 2, not min plus that amount.
     */
    private val middleProgressValue by lazy { (maxProgressValue - minProgressValue) / 2 }

    /**
     * UNDEFINED is the lowest ordinal, so before any update the slider is transparent and the
     * halftime icon shows the first-half drawable.
     */
    private var currentProgressStatus = MatchProgressStatus.UNDEFINED
    private var progressPostponed = false
    private val postponedEvents = mutableListOf<Timeline>()

    private lateinit var baseBarView: ImageView
    private lateinit var fillBarView: ImageView
    private lateinit var sliderView: ImageView
    private lateinit var halftimeView: ImageView
    private lateinit var halftimeTextIconView: ImageView
    private lateinit var upEventsLayout: FrameLayout
    private lateinit var downEventsLayout: FrameLayout

    init {
        // Android saves a view's state only when the view also has an id, so onSaveInstanceState
        // runs only for an inflated or assigned id.
        isSaveEnabled = true

        attrs?.also {
            context.theme.obtainStyledAttributes(it, com.dorbeno.app.R.styleable.GameProgressBar, 0, 0).apply {
                maxProgressValue = getInt(com.dorbeno.app.R.styleable.GameProgressBar_maxProgressValue, DEFAULT_MAX_PROGRESS_VALUE)
                minProgressValue = getInt(com.dorbeno.app.R.styleable.GameProgressBar_minProgressValue, DEFAULT_MIN_PROGRESS_VALUE)
                barHeight = getDimensionPixelSize(com.dorbeno.app.R.styleable.GameProgressBar_barHeight, context.dpToPx(DEFAULT_BAR_HEIGHT))
                sliderSize = getDimensionPixelSize(com.dorbeno.app.R.styleable.GameProgressBar_sliderSize, context.dpToPx(DEFAULT_SLIDER_SIZE))
                sliderBackgroundDrawable = getResourceId(com.dorbeno.app.R.styleable.GameProgressBar_sliderBackgroundDrawable, DEFAULT_SLIDER_DRAWABLE)
                baseBarBackgroundDrawable = getResourceId(com.dorbeno.app.R.styleable.GameProgressBar_baseBarBackgroundDrawable, DEFAULT_BASE_DRAWABLE)
                fillBarBackgroundDrawable = getResourceId(com.dorbeno.app.R.styleable.GameProgressBar_fillBarBackgroundDrawable, DEFAULT_FILL_DRAWABLE)
                firstHalfIconDrawable = getResourceId(com.dorbeno.app.R.styleable.GameProgressBar_firstHalfIconDrawable, DEFAULT_FIRST_HALF_ICON_DRAWABLE)
                secondHalfIconDrawable =
                    getResourceId(com.dorbeno.app.R.styleable.GameProgressBar_secondHalfIconDrawable, DEFAULT_SECOND_HALF_ICON_DRAWABLE)
                eventIconWidth = getDimensionPixelSize(com.dorbeno.app.R.styleable.GameProgressBar_eventIconWidth, context.dpToPx(DEFAULT_EVENT_ICON_WIDTH))
                eventIconHeight = getDimensionPixelSize(com.dorbeno.app.R.styleable.GameProgressBar_eventIconHeight, context.dpToPx(DEFAULT_EVENT_ICON_HEIGHT))
                halftimeIconSize = getDimensionPixelSize(com.dorbeno.app.R.styleable.GameProgressBar_halftimeIconSize, context.dpToPx(DEFAULT_MIDDLE_ICON_SIZE))
                // The TypedArray must be recycled after the reads; every value was copied into
                // fields first.
                recycle()
            }
        }

        initBaseViews()
    }

    companion object {

        private const val DEFAULT_MIN_PROGRESS_VALUE = 0
        private const val DEFAULT_MAX_PROGRESS_VALUE = 90
        private const val DEFAULT_FILL_DRAWABLE = R.drawable.shape_filled_progress_bar
        private const val DEFAULT_BASE_DRAWABLE = R.drawable.shape_base_progress_bar
        private const val DEFAULT_SLIDER_DRAWABLE = R.drawable.shape_slider_progress_bar
        private const val DEFAULT_FIRST_HALF_ICON_DRAWABLE = R.drawable.shape_event_pb_ht_grey
        private const val DEFAULT_SECOND_HALF_ICON_DRAWABLE = R.drawable.shape_event_pb_ht_green
        private const val DEFAULT_HALFTIME_DRAWABLE = R.drawable.ic_event_pb_ht_text
        private const val DEFAULT_BAR_HEIGHT = 2
        private const val DEFAULT_SLIDER_SIZE = 2
        private const val DEFAULT_EVENT_ICON_WIDTH = 20
        private const val DEFAULT_EVENT_ICON_HEIGHT = 24
        private const val DEFAULT_HALFTIME_TEXT_WIDTH = 16
        private const val DEFAULT_HALFTIME_TEXT_HEIGHT = 9
        private const val DEFAULT_HALFTIME_TEXT_BOTTOM_MARGIN = 4
        private const val DEFAULT_MIDDLE_ICON_SIZE = 14
        private const val DEFAULT_EVENTS_LAYOUT_MARGIN = 2
        private const val STATE_SAVED_SUPER_STATE = "STATE_SAVED_SUPER_STATE"
        private const val STATE_CURRENT_PROGRESS_VALUE = "STATE_CURRENT_PROGRESS_VALUE"
        private const val STATE_CURRENT_PROGRESS_STATUS = "STATE_CURRENT_PROGRESS_STATUS"
    }

    /**
     * Children are added in z-order: the fill over the base, the slider over the fill, and the
     * halftime icon on top. baseBarView and halftimeView are created before the views whose
     * ABOVE/BELOW rules reference their ids.
     */
    private fun initBaseViews() {
        removeAllViews()

        baseBarView = ImageView(context).apply {
            id = ViewIdGenerator.generateViewId()
            setImageResource(baseBarBackgroundDrawable)
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight).apply {
                addRule(CENTER_IN_PARENT, TRUE)
                // The bar is inset by half an icon width at each end, which leaves room for an
                // event icon centred on either end of the bar.
                leftMargin = eventIconMargin
                rightMargin = eventIconMargin
            }
        }.also { addView(it) }

        fillBarView = ImageView(context).apply {
            id = ViewIdGenerator.generateViewId()
            setImageResource(fillBarBackgroundDrawable)
            // Widths are still 0 during construction, so these sizes are recomputed by
            // updateProgressBarView once a progress value arrives after layout.
            layoutParams = LayoutParams(getFilledBarWidthByProgress(currentProgressValue), barHeight).apply {
                addRule(CENTER_VERTICAL, TRUE)
                leftMargin = eventIconMargin
            }
        }.also { addView(it) }

        upEventsLayout = FrameLayout(context).apply {
            id = ViewIdGenerator.generateViewId()
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, eventIconHeight).apply {
                // Home events sit above the bar and away events below it; addEvent picks the
                // layout the same way.
                addRule(ABOVE, baseBarView.id)
                bottomMargin = eventsLayoutMargin
            }
        }.also { addView(it) }

        downEventsLayout = FrameLayout(context).apply {
            id = ViewIdGenerator.generateViewId()
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, eventIconHeight).apply {
                addRule(BELOW, baseBarView.id)
                topMargin = eventsLayoutMargin
            }
        }.also { addView(it) }

        sliderView = ImageView(context).apply {
            id = ViewIdGenerator.generateViewId()
            setImageResource(sliderBackgroundDrawable)
            layoutParams = LayoutParams(sliderSize, sliderSize).apply {
                addRule(CENTER_VERTICAL, TRUE)
                leftMargin = getSliderMarginByProgress(currentProgressValue)
            }
        }.also { addView(it) }

        halftimeView = ImageView(context).apply {
            id = ViewIdGenerator.generateViewId()
            setImageResource(firstHalfIconDrawable)
            layoutParams = LayoutParams(halftimeIconSize, halftimeIconSize).apply {
                addRule(CENTER_IN_PARENT, TRUE)
            }
        }.also { addView(it) }

        halftimeTextIconView = ImageView(context).apply {
            id = ViewIdGenerator.generateViewId()
            setImageResource(DEFAULT_HALFTIME_DRAWABLE)
            layoutParams = LayoutParams(halftimeTextWidth, halftimeTextHeight).apply {
                addRule(ABOVE, halftimeView.id)
                addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE)
                bottomMargin = halftimeTextBottomMargin
            }
        }.also { addView(it) }
        // Applies the initial -1 value and UNDEFINED status, which gives an empty fill and a
        // transparent slider.
        updateProgressBarView()
    }

    // Values below the minimum (or missing) fall back to the minimum, values above the maximum are capped
    private fun obtainProgress(newProgress: Int?): Int {
        // With the default range, null gives 0, -3 gives 0 and 120 gives 90.
        return when {
            newProgress == null || newProgress < minProgressValue -> minProgressValue
            newProgress > maxProgressValue -> maxProgressValue
            else -> newProgress
        }
    }

    /**
     * Returns null for a null status or one not listed here; updateProgress then infers the status
     * from the minute instead.
     */
    private fun obtainStatus(matchStatus: Status?): MatchProgressStatus? {
        return when (matchStatus) {
            Status.NOT_STARTED -> MatchProgressStatus.NOT_STARTED
            Status.FIRST_HALF, Status.FIRST_EXTRA, Status.ONE_HOUR -> MatchProgressStatus.FIRST_HALF
            Status.HALF_TIME -> MatchProgressStatus.HALF_TIME
            Status.SECOND_EXTRA, Status.SECOND_HALF, Status.TWO_HOURS -> MatchProgressStatus.SECOND_HALF
            in Group.FINISHED_STATUSES -> MatchProgressStatus.ENDED
            else -> null
        }
    }

    /**
     * Pixels per minute: the bar width minus the halftime icon and one bar height, spread over the
     * range. With a 300 px bar, a 14 px icon and a 2 px height: (300 - 14 - 2) / 90 ≈ 3.156.
     */
    private fun getDeltaShiftingPerProgress() = (baseBarView.width - halftimeIconSize - barHeight).toFloat() / (maxProgressValue - minProgressValue)

    // The second half mirrors the first half margin from the right edge
    private fun getSliderMarginByProgress(progress: Int): Int {
        // With a 320 px view, 20 px icons, a 2 px slider and a delta of 3.156, minute 30 gives 30
        // * 3.156 + 10 = 104. That is below the cap of (320 - 20) / 2 - 2 = 148, so the result is
        // 104.
        return if (progress <= middleProgressValue) {
            val sliderMargin = (progress * getDeltaShiftingPerProgress() + eventIconMargin).toInt()
            // The cap keeps a first-half slider from crossing the view's centre, where the
            // halftime icon sits.
            val sliderMaxMargin = ((width - eventIconWidth).toFloat() / 2).toInt() - sliderSize
            if (sliderMargin > sliderMaxMargin) sliderMaxMargin else sliderMargin
        } else {
            // The first-half formula is reused on the mirrored minute. With the numbers above,
            // minute 60 mirrors to 30, giving 104, and the result is 320 - 104 - 2 = 214.
            val reversedProgress = maxProgressValue - minProgressValue - progress
            val reversedSliderMargin = getSliderMarginByProgress(reversedProgress)
            width - reversedSliderMargin - sliderSize
        }
    }

    /**
     * Measured from the bar's left edge. Minute 30 gives 30 * 3.156 + 1 ≈ 95. After halftime the
     * halftime icon width is added and one minute is dropped, so minute 60 gives 14 + (59 * 3.156
     * + 1) ≈ 201.
     */
    private fun getFilledBarWidthByProgress(progress: Int): Int {
        return when {
            progress <= minProgressValue -> 0
            progress < middleProgressValue -> (progress * getDeltaShiftingPerProgress() + barHeight.toFloat() / 2).toInt()
            // Exactly at halftime the fill stops at the centre of the bar, under the halftime
            // icon.
            progress == middleProgressValue -> baseBarView.width / 2
            progress >= maxProgressValue -> baseBarView.width
            else -> halftimeIconSize + ((progress - 1) * getDeltaShiftingPerProgress() + barHeight.toFloat() / 2).toInt()
        }
    }

    /**
     * Uses the same minute-to-pixel mapping as the fill bar: minute 30 gives 95 and minute 60
     * gives 201. The event layouts start at x 0, while the bar starts eventIconMargin further
     * right, so an icon eventIconWidth wide is centred over that bar point.
     */
    private fun getEventMarginByProgress(progress: Int): Int {
        val marginOffset: Float
        val coefficient: Float
        if (progress <= middleProgressValue) {
            coefficient = progress * getDeltaShiftingPerProgress()
            marginOffset = barHeight.toFloat() / 2
        } else {
            coefficient = (progress - 1) * getDeltaShiftingPerProgress()
            marginOffset = barHeight.toFloat() / 2 + halftimeIconSize
        }
        return (coefficient + marginOffset).toInt()
    }

    private fun buildEventView(groupView: ViewGroup, eventType: MainEventType, progress: Int, teamIndex: TeamIndex): View {
        return LayoutInflater.from(context).inflate(R.layout.view_game_progress_bar, groupView, false).apply {
            id = ViewIdGenerator.generateViewId()
            findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).setImageResource(eventType.iconDrawableRes)
            // The marker that faces the bar is shown: away icons sit below the bar and use the top
            // marker, and home icons sit above it and use the bottom marker.
            findViewById<View>(com.dorbeno.app.R.id.top_marker_view).also { it.setVisibleOrGone(teamIndex == TeamIndex.AWAY) }
            findViewById<View>(com.dorbeno.app.R.id.bottom_marker_view).also { it.setVisibleOrGone(teamIndex == TeamIndex.HOME) }
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.setMargins(getEventMarginByProgress(progress), 0, 0, 0)
                layoutParams = it
            }
        }
    }

    /**
     * The private overload that does the placing; the public overload filters and maps the
     * Timeline first.
     */
    private fun addEvent(eventType: MainEventType, progress: Int, teamIndex: TeamIndex) {
        val upEvents = teamIndex == TeamIndex.HOME
        (if (upEvents) upEventsLayout else downEventsLayout).also { groupView ->
            groupView.addView(buildEventView(groupView, eventType, progress, teamIndex))
        }
    }

    private fun updateProgressBarView() {
        fillBarView.also {
            // New LayoutParams replace the old ones; assigning layoutParams requests a new layout
            // with the recomputed width.
            it.layoutParams = LayoutParams(getFilledBarWidthByProgress(currentProgressValue), barHeight).apply {
                addRule(CENTER_VERTICAL, TRUE)
                leftMargin = eventIconMargin
            }
        }
        sliderView.also {
            it.layoutParams = LayoutParams(sliderSize, sliderSize).apply {
                addRule(CENTER_VERTICAL, TRUE)
                leftMargin = getSliderMarginByProgress(currentProgressValue)
            }
            // The slider is drawn only while a half is in play. Before kickoff, at halftime and
            // after the end it is set to a transparent colour but keeps its space.
            it.setImageResource(
                if (currentProgressStatus == MatchProgressStatus.FIRST_HALF || currentProgressStatus == MatchProgressStatus.SECOND_HALF) {
                    sliderBackgroundDrawable
                } else {
                    android.R.color.transparent
                }
            )
        }
        halftimeView.also {
            // Compares enum ordinals, so UNDEFINED, NOT_STARTED and FIRST_HALF show the first-half
            // icon, and HALF_TIME onward shows the second-half icon.
            it.setImageResource(if (currentProgressStatus < MatchProgressStatus.HALF_TIME) firstHalfIconDrawable else secondHalfIconDrawable)
        }
    }

    private fun clearEvents() {
        upEventsLayout.removeAllViews()
        downEventsLayout.removeAllViews()
    }

    /**
     * Runs on every layout pass; releasePostponedEvents does work only when something is pending
     * and the width is known.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        releasePostponedEvents()
    }

    // Applies events and status that arrived before the view had a width
    private fun releasePostponedEvents() {
        // Still unmeasured, so the pending work stays parked for the next layout pass.
        if (width == 0) return
        if (postponedEvents.isNotEmpty()) {
            // A copy is taken because the field is cleared before updateEvents runs; passing the
            // field itself would hand over an empty list.
            val postponedEvents = mutableListOf<Timeline>().apply { addAll(postponedEvents) }
            this.postponedEvents.clear()
            updateEvents(postponedEvents)
        }
        if (progressPostponed) {
            // currentProgressValue and currentProgressStatus were already stored by updateProgress
            // or restored, so only the views have to be updated here.
            progressPostponed = false
            updateProgressBarView()
            invalidate()
        }
    }

    /**
     * Minutes outside 1..max are dropped, including minute 0. Events with no mapped type or no
     * team index are skipped without an error. Pass false to add many events without invalidating
     * after each one.
     */
    fun addEvent(timeline: Timeline, readyToInvalidate: Boolean = true) {
        if (timeline.t.orZero() > maxProgressValue || timeline.t.orZero() <= 0) return
        MainEventType.createEventType(timeline)?.also { eventType ->
            timeline.teamIndex?.also { teamIndex ->
                addEvent(eventType, timeline.t, teamIndex)
                if (readyToInvalidate) invalidate()
            }
        }
    }

    fun updateEvents(timelines: List<Timeline>) {
        // The last list that arrives before layout is kept and applied after the first measured
        // layout.
        if (width == 0) {
            // Each early call replaces the pending list instead of adding to it.
            postponedEvents.clear()
            postponedEvents.addAll(timelines)
            return
        }
        // Replaces every event view: both layouts are emptied and the whole list is rebuilt.
        clearEvents()
        timelines.forEach { addEvent(it, false) }
    }

    fun updateProgress(newProgress: Int?, matchStatus: Status?) {
        val progressValue = obtainProgress(newProgress)
        // When the status is missing or unmapped, it is inferred from the minute. With the
        // defaults, 0 gives NOT_STARTED, 30 FIRST_HALF, 45 HALF_TIME, 60 SECOND_HALF and 90 ENDED.
        val matchProgressStatus: MatchProgressStatus = obtainStatus(matchStatus)
            ?: if (progressValue == 0) {
                MatchProgressStatus.NOT_STARTED
            } else {
                when {
                    progressValue < middleProgressValue -> MatchProgressStatus.FIRST_HALF
                    progressValue == middleProgressValue -> MatchProgressStatus.HALF_TIME
                    progressValue < maxProgressValue -> MatchProgressStatus.SECOND_HALF
                    else -> MatchProgressStatus.ENDED
                }
            }
        currentProgressStatus = matchProgressStatus
        // A known status overrides the minute. For example, NOT_STARTED with minute 30 still puts
        // the bar at the minimum, and ENDED fills the bar completely.
        currentProgressValue = when (currentProgressStatus) {
            MatchProgressStatus.NOT_STARTED -> minProgressValue
            MatchProgressStatus.HALF_TIME -> middleProgressValue
            MatchProgressStatus.ENDED -> maxProgressValue
            else -> progressValue
        }
        if (width == 0) {
            // The views are updated from onLayout once the view has a width.
            progressPostponed = true
        } else {
            updateProgressBarView()
            invalidate()
        }
    }

    /**
     * The superclass state is wrapped in a Bundle together with the value and the status; enum
     * values are Serializable, so the status can be stored directly.
     */
    override fun onSaveInstanceState(): Parcelable {
        return super.onSaveInstanceState()
            .let { superState ->
                Bundle().apply {
                    putParcelable(STATE_SAVED_SUPER_STATE, superState)
                    putInt(STATE_CURRENT_PROGRESS_VALUE, currentProgressValue)
                    putSerializable(STATE_CURRENT_PROGRESS_STATUS, currentProgressStatus)
                }
            }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            with(state) {
                val superState = getParcelable<AbsSavedState>(STATE_SAVED_SUPER_STATE)
                // The event list is not restored here; events have to be supplied again through
                // updateEvents.
                currentProgressValue = getInt(STATE_CURRENT_PROGRESS_VALUE, minProgressValue)
                currentProgressStatus = getSerializable(STATE_CURRENT_PROGRESS_STATUS) as MatchProgressStatus
                super.onRestoreInstanceState(superState)
                // The views are refreshed through the postponed path: right away if the view
                // already has a width, otherwise on the next onLayout.
                progressPostponed = true
                releasePostponedEvents()
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * The declaration order matters, because updateProgressBarView compares statuses with <.
     */
    enum class MatchProgressStatus {
        UNDEFINED,
        NOT_STARTED,
        FIRST_HALF,
        HALF_TIME,
        SECOND_HALF,
        ENDED;
    }
}
