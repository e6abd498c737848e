/*
 * Builds the grouped squad list for a team. request runs the filter use case in a coroutine and
 * posts its expandable groups to squad. subscribeOnTeamUpdates exposes the team stream from
 * GetTeamUseCase.
 */
package score777.slg.com.score777.ui.teamdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.teamdetails.SquadType
import com.dorbeno.app.domain.common.GetTeamUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsSquadUseCase
import com.dorbeno.uds.network.domain.TeamFull
import kotlinx.coroutines.launch
import score777.slg.com.score777.extensions.textResName

class TeamDetailsSquadViewModel(
    private val filterTeamDetailsSquadUseCase: FilterTeamDetailsSquadUseCase,
    private val getTeamUseCase: GetTeamUseCase
) : BaseViewModel() {

    val squad = MutableLiveData<List<ExpandableGroup<*>>>()

    fun request(team: TeamFull) {
        launch {
            // The use case receives the coach label's resource name rather than resolved text.
            val coachTextResName = SquadType.COACH.textResName
            // Each call replaces the whole group list in squad.
            squad.postValue(filterTeamDetailsSquadUseCase(team, coachTextResName).value)
        }
    }

    fun subscribeOnTeamUpdates(): LiveData<TeamFull> {
        return getTeamUseCase()
    }

}
