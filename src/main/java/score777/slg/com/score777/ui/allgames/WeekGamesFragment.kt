/*
 * Shows a pager of day tabs around a selected date, with a toggle that switches the games list
 * between football and esports. On activity creation the date is read from the arguments, the view
 * model is fetched, the pager and toggle are wired up, and then the tabs are built and the
 * matching day is selected. Swiping to a page copies that page's date into selectedDate, refreshes
 * the toolbar subtitle and passes the day of month to the parent AllGamesFragment. The toggle
 * writes the filter through WeekGamesViewModel and logs the screen with the current tab, which is
 * also logged on every resume.
 */
package score777.slg.com.score777.ui.allgames

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.app.analytics.Analytics.logWithName
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.extension.formatToString
import com.dorbeno.app.extension.isTodayDate
import com.dorbeno.app.extension.toDate
import com.dorbeno.app.ui.utils.CalendarHelper

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_week_games.*

import score777.slg.com.score777.R
import score777.slg.com.score777.entity.GamesListFilterType
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment

class WeekGamesFragment : MainFragment(R.layout.fragment_week_games),
    FragmentUiContract, ViewPager.OnPageChangeListener {

    private lateinit var selectedDate: Calendar
    private lateinit var calendarTabsManager: CalendarTabManager
    private lateinit var gamesViewModel: WeekGamesViewModel
    private lateinit var tabs: List<CalendarPagerAdapter.TabFragmentBuilder>
    private val calendarHelper = CalendarHelper()
    private lateinit var allGamesTab: AnalyticsFields.AllGamesTab

    private var calendarPagerAdapter: CalendarPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Holds the current time until onActivityCreated replaces it with the date from the
        // arguments.
        selectedDate = Calendar.getInstance()
        calendarTabsManager = CalendarTabManager(requireContext())
        // Starts as FOOTBALL and is changed only by the toggle listener.
        allGamesTab = AnalyticsFields.AllGamesTab.FOOTBALL
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without arguments, selectedDate keeps the time set in onCreate.
        arguments?.let {
            selectedDate.timeInMillis = it.getLong(ARGS_KEY_DATE)
        }

        // The view model must be set up first because setupViewPager reads the filter from it, and
        // updateViewPager runs last so the tabs use the date taken from the arguments.
        setupViewModel()
        setupView()
        updateViewPager()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun setupViewModel() {
        gamesViewModel = ViewModelProvider(this, viewModelFactory()).get(WeekGamesViewModel::class.java)
    }

    override fun setupView() {
        setupViewPager()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // getOrNull returns null for a position past the adapter's list, and a null adapter or tab
        // leaves all state unchanged.
        val date = calendarPagerAdapter?.fragments?.getOrNull(position)?.date

        date?.let {
            selectedDate.time = it
            updateToolbarSubtitle(date)
            (parentFragment as AllGamesFragment).updateCalendarDay(selectedDate[Calendar.DAY_OF_MONTH])
        }
    }

    override fun onResume() {
        super.onResume()
        logAnalytics()
    }

    private fun logAnalytics() {
        activity.logWithName(AnalyticsFields.Events.SCREEN_ALL_GAMES,
            AnalyticsFields.Params.TAB to allGamesTab.name)
    }

    private fun setupViewPager() {
        tabs = buildCalendarTabs()

        tab_layout.setupWithViewPager(view_pager)
        // The adapter starts with no tabs, and updateViewPager fills it afterwards.
        calendarPagerAdapter = CalendarPagerAdapter(childFragmentManager, emptyList())

        with(view_pager) {
            adapter = calendarPagerAdapter
            addOnPageChangeListener(this@WeekGamesFragment)
        }


        with(games_switcher_toggle_group) {
            // A stored value of ESPORTS checks the esport button, while FOOTBALL or a null value
            // checks football. This runs before the listener is added, so the initial check
            // neither writes the filter back nor logs.
            check(when(gamesViewModel.getGamesListFilterValue().value) {
                GamesListFilterType.ESPORTS -> R.id.esport_button
                else -> R.id.football_button
            })

            // The listener fires for unchecks too, so only the checked event writes the filter and
            // logs, giving one write per switch.
            addOnButtonCheckedListener { _, checkedId, isChecked ->
                if (isChecked) {
                    gamesViewModel.setFilterValue(when (checkedId) {
                        R.id.esport_button -> GamesListFilterType.ESPORTS.also {
                            allGamesTab = AnalyticsFields.AllGamesTab.ESPORTS }
                        else -> GamesListFilterType.FOOTBALL.also {
                            allGamesTab = AnalyticsFields.AllGamesTab.FOOTBALL} })
                    logAnalytics()
                }
            }
        }
    }

    private fun updateViewPager() {
        tabs = buildCalendarTabs()

        // The strip is shown only for more than one tab, so a single out-of-range date hides it,
        // while the pager hides only when there are no tabs.
        tab_layout.setVisibleOrGone(tabs.size > MIN_VISIBLE_TABS_COUNT)
        view_pager.setVisibleOrGone(tabs.isNotEmpty())

        updateTabs(tabs)
    }

    private fun buildCalendarTabs(): List<CalendarPagerAdapter.TabFragmentBuilder> {
        val date = selectedDate.toDate()

        // A date outside the nearest range gets a single tab of its own
        return if (!calendarHelper.isNearestDates(Date(), date, selectedDays = CALENDAR_DATES_RANGE)) {
            listOf(CalendarPagerAdapter.TabFragmentBuilder(date))
        } else {
            calendarHelper.getDatesRange(selectedDays = CALENDAR_DATES_RANGE).map { CalendarPagerAdapter.TabFragmentBuilder(it) }
        }
    }

    private fun updateTabs(tabs: List<CalendarPagerAdapter.TabFragmentBuilder>) {
        val date = selectedDate.toDate()
        // Tabs are matched on their formatToString text rather than the exact instant, and the
        // result is -1 when no tab matches.
        val indexOfSelected = tabs.indexOfFirst { tab -> tab.date.formatToString() == date.formatToString() }

        calendarPagerAdapter?.updateTabs(tabs)
        calendarTabsManager.setTabs(tab_layout, tabs, indexOfSelected)
        // With no match, the pager stays on its current page.
        if (indexOfSelected != -1) {
            view_pager.setCurrentItem(indexOfSelected, true)
        }
    }

    private fun updateToolbarSubtitle(date: Date) {
        // Only the non-today template is formatted with the short date, while today uses its fixed
        // string.
        val text = if (date.isTodayDate()) getString(R.string.top_bar_all_games_subtitle_today)
                   else getString(R.string.top_bar_all_games_subtitle)
                    .format(date.formatToString(DateFormat.SHORT))

        setupSubtitle(text)
    }

    companion object {

        private const val ARGS_KEY_DATE = "date"
        const val MIN_VISIBLE_TABS_COUNT = 1
        const val CALENDAR_DATES_RANGE = 3

        /**
         * The date in milliseconds is stored under ARGS_KEY_DATE and read back in
         * onActivityCreated.
         */
        fun newInstance(date: Long) = WeekGamesFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARGS_KEY_DATE, date)
                }
            }
    }
}
