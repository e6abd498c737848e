/*
 * Publishes a team's planned game: request passes the team and a time to the filter use case
 * inside a coroutine and posts the result to planGame. subscribeOnTeamUpdates returns the team
 * stream from GetTeamUseCase unchanged.
 */
package score777.slg.com.score777.ui.teamdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetTeamUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsPlanGameUseCase
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamFull
import kotlinx.coroutines.launch

class TeamDetailsPlanGameViewModel(
    private val filterTeamDetailsPlanGameUseCase: FilterTeamDetailsPlanGameUseCase,
    private val getTeamUseCase: GetTeamUseCase
) : BaseViewModel() {

    data class Params(
        val now: Long
    )

    val planGame = MutableLiveData<Game>()

    fun request(team: TeamFull, params: Params) {
        launch {
            // postValue can be called from any thread, and if several results arrive before the
            // main thread runs, observers see only the last one.
            planGame.postValue(filterTeamDetailsPlanGameUseCase(params.now, team).value)
        }
    }

    fun subscribeOnTeamUpdates(): LiveData<TeamFull> {
        return getTeamUseCase()
    }

}
