/*
 * Builds the lineup groups for one team: filterLineups runs the filter use case in a coroutine and
 * posts its result to lineups, which the screen observes, while subscribeOnGameUpdates supplies a
 * game stream a caller can feed back into filterLineups.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.gamedetails.LineupsInputData
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsLineupsUseCase
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamIndex
import kotlinx.coroutines.launch

class GameDetailsLineupsViewModel(
    private val filterGameDetailsLineupsUseCase: FilterGameDetailsLineupsUseCase,
    private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    val lineups = MutableLiveData<List<ExpandableGroup<*>>>()

    fun filterLineups(
        game: Game,
        teamIndex: TeamIndex,
        startHeader: String,
        substituteHeader: String,
        coachHeader: String
    ) {
        // Each call starts its own coroutine, so with overlapping calls lineups ends with
        // whichever result posts last.
        launch {
            val data = filterGameDetailsLineupsUseCase.invoke(
                teamIndex,
                LineupsInputData(startHeader, substituteHeader, coachHeader, game)
            )

            // postValue works from any thread and delivers to observers on the main thread.
            lineups.postValue(data.value)
        }
    }

    fun subscribeOnGameUpdates(): LiveData<Game> =
        getGameUseCase()
}
