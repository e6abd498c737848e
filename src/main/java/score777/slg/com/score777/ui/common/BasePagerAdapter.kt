/*
 * Supplies pager pages from a map of fragments filled by subclasses, which also name each tab for
 * analytics.
 */
package score777.slg.com.score777.ui.common

import android.util.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class BasePagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var fragments: ArrayMap<Int, Fragment> = ArrayMap()

    abstract fun getAnalyticsTabName(position: Int): String?

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        // Position is an index into the map's entries via valueAt, not a key lookup.
        return fragments.valueAt(position)
    }
}
