/*
 * Returns the game LiveData from GetGameUseCase unchanged, for ShortHeaderFragment to observe its
 * game updates.
 */
package score777.slg.com.score777.ui.gamedetails

import androidx.lifecycle.LiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.uds.network.domain.Game

class ShortHeaderViewModel(private val getGameUseCase: GetGameUseCase) : BaseViewModel() {

    fun subscribeOnGameUpdates(): LiveData<Game> =
        getGameUseCase.invoke()
}
