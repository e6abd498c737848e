/*
 * Gives the team info screen a live TeamFull stream, and shows the arena section only when the
 * team has a venue.
 */
package score777.slg.com.score777.ui.teamdetails

import androidx.lifecycle.LiveData
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetTeamUseCase
import com.dorbeno.uds.network.domain.TeamFull

class TeamInfoViewModel(
    private val getTeamUseCase: GetTeamUseCase
) : BaseViewModel() {

    fun isNeedShowArenaSection(team: TeamFull): Boolean = team.venue != null

    fun subscribeOnTeamUpdates(): LiveData<TeamFull> = getTeamUseCase.invoke()
}
