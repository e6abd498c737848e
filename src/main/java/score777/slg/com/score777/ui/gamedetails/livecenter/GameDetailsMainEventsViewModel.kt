/*
 * Derives main-event groups from the game stream: each new Game runs through the filter use case
 * and the result is set on mainEventsLiveData, so callers only observe that one field.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsMainEventsUseCase
import com.dorbeno.uds.network.domain.Game

class GameDetailsMainEventsViewModel(
    getGameUseCase: GetGameUseCase,
    private val filterGameDetailsMainEventsUseCase: FilterGameDetailsMainEventsUseCase
) : BaseViewModel() {

    // region Fields

    private val gameLiveData: LiveData<Game> = getGameUseCase()
    val mainEventsLiveData = MediatorLiveData<List<ExpandableGroup<*>>>()

    // endregion

    // region Init

    init {
        // MediatorLiveData only observes gameLiveData while mainEventsLiveData has active
        // observers.
        mainEventsLiveData.addSource(gameLiveData) {
            mainEventsLiveData.value = filterGameDetailsMainEventsUseCase(it).value
        }
        // Observers first receive null until a game arrives.
        mainEventsLiveData.value = null
    }

    // endregion
}
