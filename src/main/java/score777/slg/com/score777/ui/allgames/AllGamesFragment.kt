/*
 * Runs the all-games screen for football. A selected-day Calendar decides which child list
 * fragment fills games_list_container, the toolbar subtitle and the day number drawn on the
 * calendar menu action. The date changes through the date-picker result listener, the picker's
 * OnDateSetListener and a date-change receiver registered on each resume; all three rebuild
 * everything through updateUI. Selecting a pager page only moves selectedDate, the subtitle and
 * the menu day. onCreate fills the lateinit fields, so it must run before any code that reads
 * them.
 */
package score777.slg.com.score777.ui.allgames

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.slag.app.network.SocketController
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.extension.formatToString
import com.dorbeno.app.extension.isTodayDate
import com.dorbeno.app.extension.to
import com.dorbeno.app.extension.toDate
import com.dorbeno.app.ui.utils.CalendarHelper
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.nameResName
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.dialogs.DatePickerDialogFragment
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToSearch

class AllGamesFragment : MainFragment(R.layout.fragment_all_games), FragmentUiContract, ViewPager.OnPageChangeListener {

    private lateinit var tabs: List<CalendarPagerAdapter.TabFragmentBuilder>

    private val calendarHelper = CalendarHelper()

    private lateinit var calendarTabsManager: CalendarTabManager
    private var calendarPagerAdapter: CalendarPagerAdapter? = null

    private lateinit var selectedDate: Calendar
    private lateinit var sportType: SportType

    private var calendarMenuItem: MenuItem? = null

    private fun buildCalendarTabs(): List<CalendarPagerAdapter.TabFragmentBuilder> {
        val selectedDateAsDate = selectedDate.toDate()
        // If the selected date is near today within CALENDAR_DATES_RANGE, this yields the helper's
        // range of dates. Otherwise it yields exactly one tab for the selected date. The tab count
        // then picks the week or day view.
        return if (calendarHelper.isNearestDates(Date(), selectedDateAsDate, CALENDAR_DATES_RANGE)) {
            calendarHelper.getDatesRange(selectedDays = CALENDAR_DATES_RANGE)
                    .map { date -> CalendarPagerAdapter.TabFragmentBuilder(date) }
        } else {
            listOf(CalendarPagerAdapter.TabFragmentBuilder(selectedDateAsDate))
        }
    }

    private fun registerDateChecker() {
        // A fresh receiver is created and registered on each resume. When it reports a new date,
        // the screen moves to that date.
        object : DateChangedBroadcastReceiver() {
            override fun onDateChanged(previousCalendar: Calendar, newCalendar: Calendar) {
                selectedDate = newCalendar
                updateUI()
            }
        }.registerOnResume(this)
    }

    private fun updateCalendarDay() {
        updateCalendarDay(selectedDate.get(Calendar.DAY_OF_MONTH))
    }

    fun updateCalendarDay(day: Int) {
        // Does nothing until onCreateOptionsMenu has stored the calendar item, or when that item
        // has no action view.
        calendarMenuItem?.actionView?.let {
            val calendarDateTextView = it.findViewById<TextView>(com.dorbeno.app.R.id.day_text_view)
            calendarDateTextView?.text = "$day"
        }
    }

    private fun updateToolbarSubtitle(date: Date) {
        // Today's date gets a fixed subtitle. Any other date is put into the subtitle format
        // string in the locale's short date form.
        val subtitle = if (date.isTodayDate()) {
            getString(R.string.top_bar_all_games_subtitle_today)
        } else {
            getString(R.string.top_bar_all_games_subtitle).format(date.formatToString(DateFormat.SHORT))
        }
        setupSubtitle(subtitle)
    }

    private fun updateUI() {
        updateViewPager()
        updateCalendarDay()
        updateToolbarSubtitle(selectedDate.toDate())
    }

    private fun updateViewPager() {
        val tabs = buildCalendarTabs()
        this.tabs = tabs

        // More than one tab (the near-today range) shows WeekGamesFragment. A single tab shows
        // AllGamesListFragment for that day.
        if (tabs.size > MIN_VISIBLE_TABS_COUNT) {
            updateWeekGamesFragment(selectedDate.timeInMillis)
        } else {
            updateDayGamesFragment(selectedDate.timeInMillis)
        }
    }

    private fun updateDayGamesFragment(timeInMillis: Long) {
        // The tag joins a type letter and the time, so a time of 5000 gives "D5000". If a fragment
        // with this tag already exists, it is kept rather than replaced.
        val tag = "D$timeInMillis"
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            return
        }
        childFragmentManager.beginTransaction()
                .replace(R.id.games_list_container, AllGamesListFragment.newInstance(timeInMillis), tag)
                .commit()
    }

    private fun updateWeekGamesFragment(timeInMillis: Long) {
        val tag = "W$timeInMillis"
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            return
        }
        childFragmentManager.beginTransaction()
                .replace(R.id.games_list_container, WeekGamesFragment.newInstance(timeInMillis), tag)
                .commit()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The child fragment is only placed on a fresh start. After recreation the fragment
        // manager brings back the earlier child.
        if (savedInstanceState == null) {
            updateViewPager()
        }

        setupView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These lateinit fields are set here before any view, menu or listener callback reads
        // them.
        sportType = SportType.FOOTBALL
        selectedDate = Calendar.getInstance()
        calendarTabsManager = CalendarTabManager(requireContext())
        // Listens for the date picker's result posted under its TAG. It applies the returned year,
        // month and day to selectedDate, then refreshes the UI.
        parentFragmentManager.setFragmentResultListener(DatePickerDialogFragment.TAG, this) { _, b ->
            selectedDate.to(b.getInt(DatePickerDialogFragment.ARG_YEAR), b.getInt(DatePickerDialogFragment.ARG_MONTH), b.getInt(DatePickerDialogFragment.ARG_DAY_OF_MONTH))
            updateUI()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.all_games, menu)

        val item = menu.findItem(R.id.action_calendar)
        // The item is stored so later date changes can redraw the day number in its action view.
        calendarMenuItem = item
        item?.actionView?.setOnClickListener {
            val fragmentManager = requireFragmentManager()
            DatePickerDialogFragment.show(fragmentManager, selectedDate.timeInMillis,
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        selectedDate.to(year, month, dayOfMonth)
                        updateUI()
                    })
        }
        // Writes the current day into the newly made action view, since the menu can be built
        // after the date was set.
        updateCalendarDay()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.action_search -> {
                navigateToSearch()
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onPageSelected(position: Int) {
        val tabs = calendarPagerAdapter?.fragments
        // getOrNull returns null for a position outside the adapter's list, and then nothing
        // changes. The child fragment is left as is.
        val tabFragmentBuilder = tabs?.getOrNull(position)

        tabFragmentBuilder?.date?.let { date ->
            selectedDate.time = date
            updateToolbarSubtitle(date)
            updateCalendarDay()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPx: Int) {

    }

    override fun onResume() {
        super.onResume()
        registerDateChecker()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun serviceConnected(socketController: SocketController) {
        // Live updates for all matches start only when the selected day is today.
        if (selectedDate.timeInMillis.isTodayDate()) {
            socketController.startListeningAllMatches()
        }
    }

    override fun setupView() {
        val toolBar = requireView().findViewById<Toolbar>(com.dorbeno.app.R.id.toolbar)
        val title = getString(sportType.nameResName)
        setupToolbar(toolBar, title)
    }

    companion object {
        /**
         * This is the tab-count threshold: a count above 1 means the week view.
         */
        const val MIN_VISIBLE_TABS_COUNT = 1
        const val CALENDAR_DATES_RANGE = 3
    }
}
