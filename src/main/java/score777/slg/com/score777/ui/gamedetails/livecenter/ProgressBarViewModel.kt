/*
 * Exposes the game LiveData from GetGameUseCase. Each call to subscribeOnGameUpdates invokes the
 * use case again rather than keeping a result.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.uds.network.domain.Game

class ProgressBarViewModel(
        private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    fun subscribeOnGameUpdates(): LiveData<Game> = getGameUseCase()
}
