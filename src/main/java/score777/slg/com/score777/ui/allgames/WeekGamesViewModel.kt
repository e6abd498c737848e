/*
 * Passes the games list filter between the UI and AppStateRepository. Reads return the
 * repository's LiveData and writes go straight to the repository, so the view model holds no state
 * of its own.
 */
package score777.slg.com.score777.ui.allgames

import androidx.lifecycle.LiveData

import com.dorbeno.android.core.model.BaseViewModel

import score777.slg.com.score777.data.repos.AppStateRepository
import score777.slg.com.score777.entity.GamesListFilterType

class WeekGamesViewModel(private val stateRepository: AppStateRepository) : BaseViewModel() {

    fun getGamesListFilterValue(): LiveData<GamesListFilterType> {
        return stateRepository.getGamesListFilter()
    }

    fun setFilterValue(gamesListFilterType: GamesListFilterType) {
        stateRepository.setGamesListFilter(gamesListFilterType)
    }
}
