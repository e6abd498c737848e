/*
 * Serves the team overview screen with a live TeamFull stream from the use case. It also offers
 * stateless checks that pass straight to TeamFull extensions to tell which sections have content.
 * Callers pass each emitted team to the checks.
 */
package score777.slg.com.score777.ui.teamdetails

import androidx.lifecycle.LiveData
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetTeamUseCase
import com.dorbeno.app.extension.hasFinishedGames
import com.dorbeno.app.extension.hasInfo
import com.dorbeno.app.extension.hasPlannedGames
import com.dorbeno.app.extension.hasTournaments
import com.dorbeno.uds.network.domain.TeamFull

class TeamOverviewFragmentViewModel(
    private val getTeamUseCase: GetTeamUseCase
) : BaseViewModel() {

    fun hasTournaments(team: TeamFull) = team.hasTournaments()

    fun hasPlannedGames(team: TeamFull) = team.hasPlannedGames()

    fun hasFinishedGames(team: TeamFull) = team.hasFinishedGames()

    fun hasInfo(team: TeamFull) = team.hasInfo()

    fun subscribeOnTeamUpdates(): LiveData<TeamFull> {
        return getTeamUseCase.invoke()
    }
}
