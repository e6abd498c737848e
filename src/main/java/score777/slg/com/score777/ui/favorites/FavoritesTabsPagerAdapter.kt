/*
 * Supplies the favorites pager with three tab fragments (games, teams and tournaments), created
 * once in init and stored in the base class's fragments under the keys 0, 1 and 2. Each tab is
 * titled from string resources.
 */
package score777.slg.com.score777.ui.favorites

import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseWrappedHeightPagerAdapter
import score777.slg.com.score777.ui.favorites.games.GamesFragment
import score777.slg.com.score777.ui.favorites.teams.TeamsFragment
import score777.slg.com.score777.ui.favorites.tournaments.TournamentsFragment

class FavoritesTabsPagerAdapter(
        val resources: Resources,
        fragmentManager: FragmentManager
) : BaseWrappedHeightPagerAdapter(fragmentManager) {

    init {
        fragments.put(GAMES_ITEM, GamesFragment.newInstance())
        fragments.put(TEAMS_ITEM, TeamsFragment.newInstance())
        fragments.put(TOURNAMENTS_ITEM, TournamentsFragment.newInstance())
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Keys were inserted in order, so position 2 gives key 2 and the tournaments title; an
        // unknown key falls back to games.
        val titleStringRes = when (fragments.keyAt(position)) {
            GAMES_ITEM -> R.string.favorites_tab_games
            TEAMS_ITEM -> R.string.favorites_tab_teams
            TOURNAMENTS_ITEM -> R.string.favorites_tab_tournaments
            else -> R.string.favorites_tab_games
        }
        return resources.getString(titleStringRes)
    }

    /**
     * No tab reports an analytics name.
     */
    override fun getAnalyticsTabName(position: Int): String? {
        return null
    }

    companion object {
        const val GAMES_ITEM = 0
        const val TEAMS_ITEM = 1
        const val TOURNAMENTS_ITEM = 2
    }
}
