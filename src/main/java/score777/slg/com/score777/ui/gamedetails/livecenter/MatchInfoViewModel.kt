/*
 * Exposes the game LiveData from the game use case for the match info screen to observe, and keeps
 * no state of its own.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.uds.network.domain.Game

class MatchInfoViewModel(
        private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    fun subscribeOnGameUpdates(): LiveData<Game> = getGameUseCase.invoke()
}
