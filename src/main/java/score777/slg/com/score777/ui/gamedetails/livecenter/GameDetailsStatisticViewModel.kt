/*
 * Turns a game's properties into statistic rows: request filters them in a coroutine and posts the
 * result to statistic, while subscribeOnGameUpdates supplies the games to request with.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.common.entity.gamedetails.StatisticItem
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsStatisticUseCase
import com.dorbeno.uds.network.domain.Game
import kotlinx.coroutines.launch

class GameDetailsStatisticViewModel(
    private val filterGameDetailsStatisticUseCase: FilterGameDetailsStatisticUseCase,
    private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    val statistic = MutableLiveData<List<StatisticItem>>()

    fun request(game: Game) {
        launch {
            // Only the properties reach the filter, not the whole Game.
            val data = filterGameDetailsStatisticUseCase(game.properties)
            // postValue delivers on the main thread whichever thread the coroutine runs on.
            statistic.postValue(data.value)
        }
    }

    fun subscribeOnGameUpdates(): LiveData<Game> = getGameUseCase()
}
