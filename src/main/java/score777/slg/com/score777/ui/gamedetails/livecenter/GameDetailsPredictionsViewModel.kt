/*
 * Keeps the game stream from the use case, obtained once when the view model is built, for
 * observers to read.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.uds.network.domain.Game

class GameDetailsPredictionsViewModel(
    getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    val game: LiveData<Game> = getGameUseCase()
}
