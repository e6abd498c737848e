/*
 * Hands out the game stream by calling the game use case on every subscribeOnGameUpdates call,
 * holding no state itself.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.uds.network.domain.Game

class GameDetailsInfoViewModel(
    private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    fun subscribeOnGameUpdates(): LiveData<Game> =
        getGameUseCase()
}
