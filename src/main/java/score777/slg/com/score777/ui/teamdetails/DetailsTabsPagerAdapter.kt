/*
 * Builds the tab pages for a team details screen, adding a page only when the team has data for
 * it. Each page is stored under a fixed key constant, and both the analytics name and the title of
 * a page are found by mapping its position back to that key with keyAt. Pages are added in
 * ascending key order, so when a tab is skipped, the positions after it shift down.
 */
package score777.slg.com.score777.ui.teamdetails

import android.content.res.Resources

import androidx.fragment.app.FragmentManager

import com.dorbeno.app.analytics.AnalyticsFields.TeamDetailsTab
import com.dorbeno.app.extension.hasAllGames
import com.dorbeno.app.extension.hasOverviewInfo
import com.dorbeno.app.extension.hasStandings
import com.dorbeno.app.extension.hasTeamSquadInfo
import com.dorbeno.uds.network.domain.TeamFull

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseWrappedHeightPagerAdapter
import score777.slg.com.score777.ui.teamdetails.standings.StandingsFragment

class DetailsTabsPagerAdapter(val resources: Resources, fragmentManager: FragmentManager, team: TeamFull) : BaseWrappedHeightPagerAdapter(fragmentManager) {

    /**
     * Keys for the fragments collection. They are page identities, not positions: with only games
     * and squad data, position 0 holds GAMES_ITEM and position 1 holds SQUAD_ITEM.
     */
    companion object {
        const val OVERVIEW_ITEM = 0
        const val GAMES_ITEM = 1
        const val STANDINGS_ITEM = 2
        const val SQUAD_ITEM = 3
    }

    init {
        if (team.hasOverviewInfo()) {
            fragments.put(OVERVIEW_ITEM, OverviewFragment.newInstance(team))
        }

        if (team.hasAllGames()) {
            fragments.put(GAMES_ITEM, AllGamesFragment.newInstance(team))
        }

        if (team.hasStandings()) {
            fragments.put(STANDINGS_ITEM, StandingsFragment.newInstance(team.id))
        }

        if (team.hasTeamSquadInfo()) {
            fragments.put(SQUAD_ITEM, SquadFragment.newInstance(team))
        }

    }

    /**
     * Returns null for any key outside the four constants, so no tab name is reported for it.
     */
    override fun getAnalyticsTabName(position: Int): String? {
        return when (fragments.keyAt(position)) {
            OVERVIEW_ITEM -> TeamDetailsTab.OVERVIEW
            GAMES_ITEM -> TeamDetailsTab.GAMES
            STANDINGS_ITEM -> TeamDetailsTab.STANDINGS
            SQUAD_ITEM -> TeamDetailsTab.SQUAD
            else -> null
        }?.name
    }

    /**
     * An unknown key falls back to the overview title rather than failing.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return resources.getString(when (fragments.keyAt(position)) {
            OVERVIEW_ITEM -> R.string.tab_overview
            GAMES_ITEM -> R.string.tab_games
            STANDINGS_ITEM -> R.string.tab_standings
            SQUAD_ITEM -> R.string.tab_squad
            else -> R.string.tab_overview
        })
    }
}
