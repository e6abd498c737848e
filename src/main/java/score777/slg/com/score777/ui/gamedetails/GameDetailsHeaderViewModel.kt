/*
 * Supplies the header data for one game. request runs the filter use case inside the view model's
 * launch and posts the current value of its result into headerData, which callers read through
 * getHeaderData. subscribeOnGameUpdates just hands back the LiveData from the game use case.
 */
package score777.slg.com.score777.ui.gamedetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.common.entity.gamedetails.Header
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsHeaderUseCase
import com.dorbeno.uds.network.domain.Game
import kotlinx.coroutines.launch

class GameDetailsHeaderViewModel(
    private val filterGameDetailsHeaderUseCase: FilterGameDetailsHeaderUseCase,
    private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    private val headerData = MutableLiveData<Header>()

    fun getHeaderData(): MutableLiveData<Header> = headerData

    fun request(game: Game) {
        launch {
            val data = filterGameDetailsHeaderUseCase.invoke(game)
            // postValue is used because this may run off the main thread; only the value present
            // right now is taken, so a null value is posted as null.
            headerData.postValue(data.value)
        }
    }

    fun subscribeOnGameUpdates(): LiveData<Game> = getGameUseCase.invoke()
}
