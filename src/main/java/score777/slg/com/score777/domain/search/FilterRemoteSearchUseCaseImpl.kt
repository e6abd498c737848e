/*
 * Supplies the two search-tab title resource ids the FilterRemoteSearchUseCase base requires:
 * search_tab_teams for teams and search_tab_tournaments for tournaments.
 */
package score777.slg.com.score777.domain.search

import com.dorbeno.app.domain.search.FilterRemoteSearchUseCase
import score777.slg.com.score777.R

class FilterRemoteSearchUseCaseImpl : FilterRemoteSearchUseCase() {

    override fun getTeamSearchTabTitleResId(): Int {
        return R.string.search_tab_teams
    }

    override fun getTournamentSearchTabTitleResId(): Int {
        return R.string.search_tab_tournaments
    }
}
