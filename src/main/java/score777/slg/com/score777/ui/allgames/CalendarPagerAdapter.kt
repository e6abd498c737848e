/*
 * Pages one AllGamesListFragment per date tab for a view pager. Count, titles and fragments all
 * come from the fragments list of builders, and updateTabs swaps that list before notifying the
 * pager.
 */
package score777.slg.com.score777.ui.allgames

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.Date

class CalendarPagerAdapter(
    fragmentManager: FragmentManager,
    var fragments: List<TabFragmentBuilder>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return this.fragments.size
    }

    /**
     * Each call builds a new fragment through the tab's builder lambda.
     */
    override fun getItem(position: Int): AllGamesListFragment {
        return fragments[position].buildListFragment()
    }

    override fun getPageTitle(position: Int): String {
        // The title uses Date.toString()'s default format.
        return fragments[position].date.toString()
    }

    fun updateTabs(tabs: List<TabFragmentBuilder>) {
        fragments = tabs
        // The whole list is replaced, and count and titles are then read from the new tabs.
        notifyDataSetChanged()
    }

    /**
     * Вспомогательный класс для создания [AllGamesListFragment]
     * с датой [date] в качестве таба для [CalendarPagerAdapter]
     */
    class TabFragmentBuilder(
        val date: Date,
        val buildListFragment: () -> AllGamesListFragment
    ) {
        /**
         * Passes the date as epoch milliseconds (date.time) to newInstance.
         */
        constructor(date: Date): this(
            date = date,
            buildListFragment = { AllGamesListFragment.newInstance(date.time) }
        )
    }
}
