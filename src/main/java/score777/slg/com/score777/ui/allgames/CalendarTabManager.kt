/*
 * Draws each calendar tab of a TabLayout as an inflated view with a short weekday name and a
 * two-digit day of month, and recolours it when the selection changes. setTabs must run first. It
 * stores one date per tab position, installs the custom views and then registers this object as
 * the selection listener. The listener callbacks look up the date by tab position and repaint
 * colours only.
 */
package score777.slg.com.score777.ui.allgames

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.dorbeno.app.extension.isTodayDate

import java.text.SimpleDateFormat
import java.util.Date

import score777.slg.com.score777.R

class CalendarTabManager(
        context: Context)
    : TabLayout.OnTabSelectedListener {

    companion object {
        const val DAY_OF_WEEK_FORMAT = "EEE"
        const val DAY_OF_MONTH_FORMAT = "dd"
    }

    /**
     * Both formatters use the configuration locale read at construction. For a Thursday the 5th,
     * an English locale gives "Thu" and "05".
     */
    private val dayOfWeekFormat = SimpleDateFormat(DAY_OF_WEEK_FORMAT, context.resources.configuration.locale)
    private val dayOfMonthFormat = SimpleDateFormat(DAY_OF_MONTH_FORMAT, context.resources.configuration.locale)
    /**
     * Indexed by tab position and replaced on every setTabs call. Until setTabs runs it stays
     * empty, so callbacks resolve a null date.
     */
    private var tabFragmentDates: List<Date?> = emptyList()

    /**
     * Selection wins over today: today's tab gets the selected colour while selected and the today
     * colour only when unselected. Every other date gets the unselected colour.
     */
    private fun backgroundColor(view: View, selected: Boolean, date: Date?): Int =
            when {
                selected -> R.color.allGamesCalendarTabSelectedBackground
                date.isTodayDate() -> R.color.allGamesCalendarTabTodayBackground
                else -> R.color.allGamesCalendarTabUnselectedBackground
            }.let { ContextCompat.getColor(view.context, it) }

    private fun bindTab(view: View, dayOfMonth: String, dayOfWeek: String, date: Date?, selected: Boolean) {
        view.findViewById<TextView>(com.dorbeno.app.R.id.day_of_week_text_view)?.text = dayOfWeek
        view.findViewById<TextView>(com.dorbeno.app.R.id.day_of_month_text_view)?.text = dayOfMonth
        updateTabView(view, selected, date)
    }

    private fun buildTabView(context: Context, fragmentBuilder: CalendarPagerAdapter.TabFragmentBuilder, selected: Boolean): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_all_games_calendar_tab, null)
        val dayOfWeek = dayOfWeekFormat.format(fragmentBuilder.date)
        val dayOfMonth = dayOfMonthFormat.format(fragmentBuilder.date)
        bindTab(view, dayOfMonth, dayOfWeek, fragmentBuilder.date, selected)
        return view
    }

    /**
     * A position outside the stored list yields null instead of throwing.
     */
    private fun getDateOfTab(tab: TabLayout.Tab): Date? = tabFragmentDates.getOrNull(tab.position)

    /**
     * A null builder leaves the tab's current custom view as it is.
     */
    private fun setCustomView(tab: TabLayout.Tab, context: Context, fragmentBuilder: CalendarPagerAdapter.TabFragmentBuilder?, isSelectedTab: Boolean) =
            fragmentBuilder?.let {
                tab.customView = buildTabView(context, it, isSelectedTab)
            }

    private fun textColor(view: View, selected: Boolean): Int =
            when {
                selected -> R.color.allGamesCalendarTabTextSelectedColor
                else -> R.color.allGamesCalendarTabTextUnselectedColor
            }
                    .let { ContextCompat.getColor(view.context, it) }

    /**
     * Only colours change here; the text set by bindTab stays, so a selection change never
     * reformats dates.
     */
    private fun updateTabView(view: View, selected: Boolean, date: Date?) {
        view.setBackgroundColor(backgroundColor(view, selected, date))
        view.findViewById<TextView>(com.dorbeno.app.R.id.day_of_week_text_view)
                ?.setTextColor(textColor(view, selected))

        view.findViewById<TextView>(com.dorbeno.app.R.id.day_of_month_text_view)
                ?.setTextColor(textColor(view, selected))
    }

    //// TabLayout.OnTabSelectedListener

    override fun onTabReselected(tab: TabLayout.Tab) {
        tab.customView?.let { updateTabView(it, true, getDateOfTab(tab)) }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        tab.customView?.let { updateTabView(it, true, getDateOfTab(tab)) }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.customView?.let { updateTabView(it, false, getDateOfTab(tab)) }
    }

    /**
     * Tabs and builders are paired by index. A tab with no builder keeps its view and later
     * resolves a null date, and surplus builders are ignored. Only the tab at selectedPosition is
     * first drawn as selected. Returns the given layout, or null when none is passed.
     */
    fun setTabs(tabLayout: TabLayout?, fragmentBuilders: List<CalendarPagerAdapter.TabFragmentBuilder>, selectedPosition: Int) =
            tabLayout?.also { tabView ->
                tabFragmentDates = fragmentBuilders.map { it.date }

                for (tabIndex in 0 until tabView.tabCount) {
                    tabView.getTabAt(tabIndex)?.let {
                        setCustomView(it, tabView.context, fragmentBuilders.getOrNull(tabIndex), selectedPosition == tabIndex)
                    }
                }

                tabView.addOnTabSelectedListener(this)
            }
}
