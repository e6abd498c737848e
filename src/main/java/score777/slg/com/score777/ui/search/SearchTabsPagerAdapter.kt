/*
 * Supplies a view pager with four search result tabs: all, games, teams and tournaments. Each tab
 * is backed by a SearchResultFragment stored in the fragments collection inherited from
 * BaseWrappedHeightPagerAdapter, keyed by the tab constants. Titles and analytics names are both
 * chosen by reading the key stored at the requested position. instantiateItem keeps that store in
 * step with the fragment the FragmentManager actually returns.
 */
package score777.slg.com.score777.ui.search

import android.content.res.Resources
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorbeno.app.analytics.AnalyticsFields
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseWrappedHeightPagerAdapter

/**
 * Resources is held only to resolve tab titles in getPageTitle.
 */
class SearchTabsPagerAdapter(
    val resources: Resources,
    fragmentManager: FragmentManager
) : BaseWrappedHeightPagerAdapter(fragmentManager) {

    companion object {
        const val ALL_ITEM = 0
        const val GAMES_ITEM = 1
        const val TEAMS_ITEM = 2
        const val TOURNAMENTS_ITEM = 3
    }

    /**
     * Four fragments are registered up front, one per tab key; each is a fresh
     * SearchResultFragment, so here the tabs differ only by their key.
     */
    init {
        fragments.put(ALL_ITEM, SearchResultFragment.newInstance())
        fragments.put(GAMES_ITEM, SearchResultFragment.newInstance())
        fragments.put(TEAMS_ITEM, SearchResultFragment.newInstance())
        fragments.put(TOURNAMENTS_ITEM, SearchResultFragment.newInstance())
    }

    /**
     * After a re-creation the pager shows the fragments the FragmentManager restored, not the ones
     * made in init; they replace those here, so getItem returns the fragment that is shown.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments.setValueAt(position, it as Fragment) }

    /**
     * Maps the page's key to a search tab analytics field and returns its name; a key outside the
     * four constants yields null rather than a default.
     */
    override fun getAnalyticsTabName(position: Int): String? {
        return when (fragments.keyAt(position)) {
            ALL_ITEM -> AnalyticsFields.SearchTab.ALL
            GAMES_ITEM -> AnalyticsFields.SearchTab.GAMES
            TEAMS_ITEM -> AnalyticsFields.SearchTab.TEAMS
            TOURNAMENTS_ITEM -> AnalyticsFields.SearchTab.LEAGUES
            else -> null
        }?.name
    }

    /**
     * Unlike the analytics name, an unknown key falls back to the all tab title instead of giving
     * no value.
     */
    override fun getPageTitle(position: Int): CharSequence = resources.getString(
        when (fragments.keyAt(position)) {
            ALL_ITEM -> R.string.search_tab_all
            GAMES_ITEM -> R.string.search_tab_games
            TEAMS_ITEM -> R.string.search_tab_teams
            TOURNAMENTS_ITEM -> R.string.search_tab_tournaments
            else -> R.string.search_tab_all
        }
    )
}
