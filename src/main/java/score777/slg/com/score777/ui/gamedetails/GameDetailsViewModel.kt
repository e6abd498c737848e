/*
 * Loads one game by id and language. Each request writes Params into fetchGameTrigger, and the map
 * turns each new value into one NetworkLiveData from the use case. networkState and game both
 * switch onto that same object, so observers follow only the latest request. retry re-runs that
 * latest request.
 */
package score777.slg.com.score777.ui.gamedetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.domain.common.SaveGameUseCase
import com.dorbeno.app.domain.games.GetGameByIdUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Game

class GameDetailsViewModel(
    private val getGameByIdUseCase: GetGameByIdUseCase,
    private val saveGameUseCase: SaveGameUseCase
) : BaseViewModel() {

    private val fetchGameTrigger = MutableLiveData<Params>()
    private val _game: LiveData<NetworkLiveData<SingleEvent<Game>>> = Transformations.map(fetchGameTrigger) {
        getGameByIdUseCase.invoke(it.id, it.lang)
    }
    val networkState: LiveData<NetworkState> = Transformations.switchMap(_game) { it.networkState }
    val game: LiveData<SingleEvent<Game>> = Transformations.switchMap(_game) { it.data }

    fun request(params: Params) {
        fetchGameTrigger.value = params
    }

    fun retry() {
        // Nothing happens before the first request has produced a NetworkLiveData, because the
        // value here is still null.
        _game.value?.retry()
    }

    fun saveGameIntoRepo(game: Game) {
        saveGameUseCase.invoke(game)
    }

    data class Params(val id: String, val lang: String)
}
