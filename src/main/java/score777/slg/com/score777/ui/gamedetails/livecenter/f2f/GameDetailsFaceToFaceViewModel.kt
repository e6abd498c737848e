/*
 * Loads the filtered head-to-head data for a game and exposes it through faceToFace, and hands out
 * the game-update stream from GetGameUseCase.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.f2f

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFace
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsFaceToFaceUseCase
import com.dorbeno.uds.network.domain.Game
import kotlinx.coroutines.launch

class GameDetailsFaceToFaceViewModel(
    val filterGameDetailsFaceToFaceUseCase: FilterGameDetailsFaceToFaceUseCase,
    val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    val faceToFace = MutableLiveData<FaceToFace>()

    fun request(game: Game, requestGamesCount: Int) {
        launch {
            val result = filterGameDetailsFaceToFaceUseCase(game, requestGamesCount)
            // postValue is used because the coroutine may finish off the main thread. If several
            // requests complete close together, only the latest posted value reaches observers.
            faceToFace.postValue(result.value)
        }
    }

    fun subscribeOnGameUpdates(): LiveData<Game> = getGameUseCase()
}
