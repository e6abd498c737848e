/*
 * Supplies the two profile tabs, info and settings, to a pager whose base class holds the
 * fragments keyed by tab constants. Each position is mapped back to its key with keyAt, and that
 * key picks the tab's title string and its analytics name.
 */
package score777.slg.com.score777.ui.profile

import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import com.dorbeno.app.analytics.AnalyticsFields
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseWrappedHeightPagerAdapter

class TabsPagerAdapter(
    val resources: Resources,
    fragmentManager: FragmentManager
) : BaseWrappedHeightPagerAdapter(fragmentManager) {

    companion object {
        const val INFO_ITEM = 0
        const val SETTINGS_ITEM = 1
    }

    init {
        fragments[INFO_ITEM] = InfoFragment.newInstance()
        fragments[SETTINGS_ITEM] = SettingsFragment.newInstance()
    }

    /**
     * A key other than the two constants yields null rather than a name.
     */
    override fun getAnalyticsTabName(position: Int) =
        when (fragments.keyAt(position)) {
            INFO_ITEM -> AnalyticsFields.ProfileTab.PROFILE
            SETTINGS_ITEM -> AnalyticsFields.ProfileTab.SETTINGS
            else -> null
        }?.name

    /**
     * A key other than the two constants falls back to the profile tab title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return resources.getString(
            when (fragments.keyAt(position)) {
                INFO_ITEM -> R.string.tab_profile
                SETTINGS_ITEM -> R.string.tab_settings
                else -> R.string.tab_profile
            }
        )
    }
}
