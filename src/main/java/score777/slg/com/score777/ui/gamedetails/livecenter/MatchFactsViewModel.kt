/*
 * Holds the match facts list and the game stream for the match facts screen, and fills the list by
 * asking the filter use case for up to a limit of a game's facts.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.common.entity.gamedetails.MatchFactItem
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsMatchFactsUseCase
import com.dorbeno.uds.network.domain.Game

class MatchFactsViewModel(
        private val filterGameDetailsMatchFactsUseCase: FilterGameDetailsMatchFactsUseCase,
        private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    val matchFacts = MutableLiveData<List<MatchFactItem>>()

    /**
     * True when the game's fact count equals the shown count, for example 12 and 12; if both sides
     * are null they also compare equal.
     */
    fun isEnd(game: Game): Boolean = game.matchFacts?.size == matchFacts.value?.size

    fun subscribeOnGameUpdates(): LiveData<Game> = getGameUseCase.invoke()

    fun request(game: Game, limit: Int) {
        // Reads the use case result's current value once and does not observe it.
        matchFacts.postValue(filterGameDetailsMatchFactsUseCase.invoke(game, limit).value)
    }
}
