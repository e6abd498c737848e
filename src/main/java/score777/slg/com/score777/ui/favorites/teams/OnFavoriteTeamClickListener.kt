/*
 * Reports add and delete taps on a team to a handler.
 */
package score777.slg.com.score777.ui.favorites.teams

import com.dorbeno.uds.network.domain.TeamShort

interface OnFavoriteTeamClickListener {
    fun onAddFavoriteTeamClicked(team: TeamShort)
    fun onDeleteFavoriteTeamClicked(team: TeamShort)
}
