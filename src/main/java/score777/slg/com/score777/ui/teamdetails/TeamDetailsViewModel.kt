/*
 * Fetches a team by id when asked and exposes its loading state and result as LiveData. Calling
 * request pushes Params into a trigger, and mapping the trigger calls the use case, which yields
 * one NetworkLiveData per request. The public networkState and team streams follow whichever
 * NetworkLiveData is newest. Because the streams are lazy, the use case runs only while
 * networkState or team is observed.
 */
package score777.slg.com.score777.ui.teamdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.domain.common.SaveTeamUseCase
import com.dorbeno.app.domain.team.GetTeamByIdUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.TeamFull

class TeamDetailsViewModel(
    private val getTeamById: GetTeamByIdUseCase,
    private val saveTeamUseCase: SaveTeamUseCase
) : BaseViewModel() {

    data class Params(
        val id: String,
        val lang: String,
        val limit: Int = 100
    )

    private val fetchTeamTrigger = MutableLiveData<Params>()

    private val _team: LiveData<NetworkLiveData<SingleEvent<TeamFull>>> =
        Transformations.map(fetchTeamTrigger) { params ->
            getTeamById.invoke(params.id, params.lang, params.limit)
        }

    val networkState: LiveData<NetworkState> = Transformations.switchMap(_team) { it.networkState }
    val team: LiveData<SingleEvent<TeamFull>> = Transformations.switchMap(_team) { it.data }

    fun request(params: Params) {
        // Each call starts a new fetch, even with Params equal to the last, because the trigger
        // emits every value it is given.
        fetchTeamTrigger.value = params
    }

    fun retry() {
        // Does nothing before the first request, or while no one observes the streams, since _team
        // then has no value.
        _team.value?.retry()
    }

    fun saveTeamDataIntoRepo(team: TeamFull) {
        saveTeamUseCase.invoke(team)
    }
}
