/*
 * Holds the standings groups for one game and exposes the game stream that drives them. A caller
 * observes the game from subscribeOnGameUpdates, passes each game to gameStandings, and then reads
 * the grouped rows from standings.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.standings

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.StandingsViewType
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsStandingsUseCase
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.StandingType
import kotlinx.coroutines.launch

class GameDetailsStandingsViewModel(
        val getGameUseCase: GetGameUseCase,
        private val filterGameDetailsStandingsUseCase: FilterGameDetailsStandingsUseCase
) : BaseViewModel() {
    val standings = MutableLiveData<List<ExpandableGroup<*>>>()

    fun gameStandings(game: Game,
                      standingsViewType: StandingsViewType,
                      standingsType: StandingType,
                      @StringRes stringResId: Int) {
        launch {
            // postValue can be called from whichever thread the coroutine runs on; only the value
            // field of the use case's result is posted, so observers receive exactly that value.
            standings.postValue(filterGameDetailsStandingsUseCase(standingsViewType, standingsType, game, stringResId).value)
        }
    }

    fun subscribeOnGameUpdates(): LiveData<Game> = getGameUseCase()
}
