/*
 * Publishes a team's tournament items: request hands the team's tournament list to the filter use
 * case in a coroutine and posts the result. subscribeOnTeamUpdates returns the GetTeamUseCase
 * stream.
 */
package score777.slg.com.score777.ui.teamdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.common.entity.TournamentItem
import com.dorbeno.app.domain.common.GetTeamUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsTournamentsUseCase
import com.dorbeno.uds.network.domain.TeamFull
import kotlinx.coroutines.launch

class TeamDetailsTournamentsViewModel(
    private val filterTeamDetailsTournamentsUseCase: FilterTeamDetailsTournamentsUseCase,
    private val getTeamUseCase: GetTeamUseCase
) : BaseViewModel() {

    val tournaments = MutableLiveData<List<TournamentItem>>()

    fun request(team: TeamFull) {
        launch {
            // team.tournaments must be non-null, because a null list makes !! throw
            // NullPointerException inside the coroutine.
            tournaments.postValue(filterTeamDetailsTournamentsUseCase(team.tournaments!!).value)
        }
    }

    fun subscribeOnTeamUpdates(): LiveData<TeamFull> {
        return getTeamUseCase()
    }

}
