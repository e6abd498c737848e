/*
 * Holds a game's transcript as ItemMarker entries: each request overload runs the filter use case
 * in a coroutine and posts its result to transcript, while game updates come straight from the
 * game use case.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsTranscriptUseCase
import com.dorbeno.uds.network.domain.Game
import kotlinx.coroutines.launch

class GameDetailsTranscriptViewModel(
    private val filterGameDetailsTranscriptUseCase: FilterGameDetailsTranscriptUseCase,
    private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    val transcript = MutableLiveData<List<ItemMarker>>()

    fun request(limit: Int, game: Game) {
        launch {
            // postValue delivers the list on the main thread, whatever thread the coroutine runs
            // on.
            transcript.postValue(filterGameDetailsTranscriptUseCase(limit, game).value)
        }
    }

    fun request(game: Game) {
        launch {
            transcript.postValue(filterGameDetailsTranscriptUseCase(game).value)
        }
    }

    fun subscribeOnGameUpdates() = getGameUseCase()

}
