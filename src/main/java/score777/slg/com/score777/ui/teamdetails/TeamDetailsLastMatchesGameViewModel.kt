/*
 * Loads a team's last matches into games on request and exposes the team stream. request launches
 * a coroutine that calls the use case with the count and the team, then posts the current value of
 * the LiveData it returns. subscribeOnTeamUpdates returns the result of a new getTeamUseCase call
 * each time it is called.
 */
package score777.slg.com.score777.ui.teamdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.common.entity.teamdetails.LastMatches
import com.dorbeno.app.domain.common.GetTeamUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsLastGamesUseCase
import com.dorbeno.uds.network.domain.TeamFull
import kotlinx.coroutines.launch

class TeamDetailsLastMatchesGameViewModel(private val filterTeamDetailsLastGamesUseCase: FilterTeamDetailsLastGamesUseCase,
                                          private val getTeamUseCase: GetTeamUseCase) : BaseViewModel() {

    val games = MutableLiveData<LastMatches>()

    fun request(team: TeamFull, count: Int) {
        launch {
            val lastGames = filterTeamDetailsLastGamesUseCase(count, team)
            // postValue is used because the coroutine is not guaranteed to run on the main thread;
            // only the value held at this moment is delivered.
            games.postValue(lastGames.value)
        }
    }

    fun subscribeOnTeamUpdates(): LiveData<TeamFull> = getTeamUseCase()
}
