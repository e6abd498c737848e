/*
 * Builds the tournament details tabs from an overview response. The overview and standings tabs
 * are added only when the response carries that information, while the games, teams and statistics
 * tabs are always added. Each fragment is stored under a constant key, and titles and analytics
 * names are found by mapping a page position back to its key. Positions and keys therefore need
 * not match.
 */
package score777.slg.com.score777.ui.tournamentdetails

import android.content.res.Resources

import androidx.fragment.app.FragmentManager

import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.extension.hasOverviewInfo
import com.dorbeno.app.extension.hasStandingsInfo
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseWrappedHeightPagerAdapter
import score777.slg.com.score777.ui.common.StubFragment
import score777.slg.com.score777.ui.tournamentdetails.standings.StandingsFragment

class DetailsTabsPagerAdapter(val resources: Resources,
                              fragmentManager: FragmentManager,
                              tournamentOverview: GetTournamentOverviewResponse
) : BaseWrappedHeightPagerAdapter(fragmentManager) {


    init {
        // The games tab gets both the id and the name, used for navigation to game details.
        // Standings and teams get only the id, and statistics is a placeholder StubFragment.
        if (tournamentOverview.hasOverviewInfo()) {
            fragments.put(OVERVIEW_ITEM, OverviewFragment.newInstance())
        }
        fragments.put(GAMES_ITEM, AllGamesFragment.newInstance(tournamentOverview.id, tournamentOverview.name))
        if (tournamentOverview.hasStandingsInfo()) {
            fragments.put(STANDINGS_ITEM, StandingsFragment.newInstance(tournamentOverview.id))
        }
        fragments.put(TEAMS_ITEM, TeamsFragment.newInstance(tournamentOverview.id))
        fragments.put(STATISTIC_ITEM, StubFragment())
    }

    /**
     * Any key outside the five constants falls back to the overview title.
     */
    override fun getPageTitle(position: Int): CharSequence = resources.getString(when (fragments.keyAt(position)) {
        OVERVIEW_ITEM -> R.string.tab_overview
        GAMES_ITEM -> R.string.tab_games
        STANDINGS_ITEM -> R.string.tab_standings
        TEAMS_ITEM -> R.string.tab_teams
        STATISTIC_ITEM -> R.string.tab_statistics
        else -> R.string.tab_overview
    })

    /**
     * Unlike the title, an unknown key yields null here rather than a default.
     */
    override fun getAnalyticsTabName(position: Int): String? {
        return when (fragments.keyAt(position)) {
            OVERVIEW_ITEM -> AnalyticsFields.TournamentDetailsTab.OVERVIEW.name
            GAMES_ITEM -> AnalyticsFields.TournamentDetailsTab.GAMES.name
            STANDINGS_ITEM -> AnalyticsFields.TournamentDetailsTab.STANDINGS.name
            TEAMS_ITEM -> AnalyticsFields.TournamentDetailsTab.TEAMS.name
            STATISTIC_ITEM -> AnalyticsFields.TournamentDetailsTab.STATISTIC.name
            else -> null
        }
    }

    companion object {
        /**
         * These are keys into fragments, not page positions. With no overview info, position 0
         * holds GAMES_ITEM.
         */
        const val OVERVIEW_ITEM = 0
        const val GAMES_ITEM = 1
        const val STANDINGS_ITEM = 2
        const val TEAMS_ITEM = 3
        const val STATISTIC_ITEM = 4
    }
}
