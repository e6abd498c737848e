/*
 * Builds the game-details tab pager from a Game, adding a live-center, head-to-head or standings
 * fragment only when the game carries content for that tab. Each fragment is stored in the
 * inherited fragments collection under one of the companion's constant keys. Because tabs can be
 * skipped, a page position is not the same as its key, so getPageTitle and getAnalyticsTabName
 * both turn the position back into a key with keyAt before choosing a title or analytics name.
 */
package score777.slg.com.score777.ui.gamedetails

import android.content.res.Resources

import androidx.fragment.app.FragmentManager

import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.extension.hasEnoughContentForLiveCenterTab
import com.dorbeno.app.extension.hasF2FInfo
import com.dorbeno.app.extension.hasStandingsInfo
import com.dorbeno.uds.network.domain.Game

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseWrappedHeightPagerAdapter
import score777.slg.com.score777.ui.gamedetails.livecenter.LiveCenterFragment
import score777.slg.com.score777.ui.gamedetails.livecenter.f2f.FaceToFaceFragment
import score777.slg.com.score777.ui.gamedetails.livecenter.standings.StandingsFragment

class MainTabsPagerAdapter(
    val resources: Resources,
    fragmentManager: FragmentManager,
    val game: Game
) : BaseWrappedHeightPagerAdapter(fragmentManager) {

    init {
        // Tabs are added in ascending key order. For example, a game with only head-to-head and
        // standings info holds keys 1 and 2 at positions 0 and 1.
        if (game.hasEnoughContentForLiveCenterTab()) {
            fragments.put(LIVE_CENTER_ITEM, LiveCenterFragment.newInstance(game.id))
        }
        if (game.hasF2FInfo()) {
            fragments.put(F2F_ITEM, FaceToFaceFragment.newInstance(game.id))
        }
        if (game.hasStandingsInfo()) {
            fragments.put(STANDINGS_ITEM, StandingsFragment.newInstance(game.id))
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Any unexpected key falls back to the live-center title rather than failing.
        val stringRes = when (fragments.keyAt(position)) {
            LIVE_CENTER_ITEM -> R.string.tab_live_center
            F2F_ITEM -> R.string.tab_h2h
            STANDINGS_ITEM -> R.string.tab_standings
            else -> R.string.tab_live_center
        }
        return resources.getString(stringRes)
    }

    /**
     * Returns the analytics enum constant's name, or null for an unknown key through the safe call
     * on the when result.
     */
    override fun getAnalyticsTabName(position: Int): String? {
        return when (fragments.keyAt(position)) {
            LIVE_CENTER_ITEM -> AnalyticsFields.GameDetailsTab.LIVE_CENTER
            F2F_ITEM -> AnalyticsFields.GameDetailsTab.H2H
            STANDINGS_ITEM -> AnalyticsFields.GameDetailsTab.STANDINGS
            else -> null
        }?.name
    }

    /**
     * These values are the collection keys, not page positions.
     */
    companion object {
        const val LIVE_CENTER_ITEM = 0
        const val F2F_ITEM = 1
        const val STANDINGS_ITEM = 2
    }
}
