/*
 * Base pager adapter for standings with three tabs: total, host and guest. setup asks the
 * subclass's newInstance for each tab index paired with its StandingType. getPageTitle reads the
 * key stored at a page position in fragments and maps it back to a title string, so titles follow
 * the keys rather than the raw positions.
 */
package score777.slg.com.score777.ui.standings

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.dorbeno.uds.network.domain.StandingType
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseWrappedHeightPagerAdapter

abstract class BaseStandingsTabsPagerAdapter(val resources: Resources, fm: FragmentManager) :
    BaseWrappedHeightPagerAdapter(fm) {

    abstract fun newInstance(item: Int, standingType: StandingType)

    override fun getPageTitle(position: Int): CharSequence {
        // Any key other than the three tab constants falls back to the total title.
        @StringRes
        val titleResId = when (fragments.keyAt(position)) {
            TOTAL_ITEM -> R.string.standings_tab_total
            HOST_ITEM -> R.string.standings_tab_host
            GUEST_ITEM -> R.string.standings_tab_guest
            else -> R.string.standings_tab_total
        }
        return resources.getString(titleResId)
    }

    /**
     * These tabs report no analytics name.
     */
    override fun getAnalyticsTabName(position: Int): String? = null

    /**
     * Creates the tabs in total, host, guest order, each index paired with the matching
     * StandingType.
     */
    fun setup() {
        newInstance(TOTAL_ITEM, StandingType.TOTAL)
        newInstance(HOST_ITEM, StandingType.HOST)
        newInstance(GUEST_ITEM, StandingType.GUEST)
    }

    companion object {
        const val TOTAL_ITEM = 0
        const val HOST_ITEM = 1
        const val GUEST_ITEM = 2
    }
}
