/*
 * Extends the shared state repository with a games-list filter that callers set and then observe
 * as LiveData.
 */
package score777.slg.com.score777.data.repos

import androidx.lifecycle.LiveData
import com.dorbeno.app.data.repos.StateRepository
import score777.slg.com.score777.entity.GamesListFilterType

interface AppStateRepository : StateRepository {

    fun setGamesListFilter(filter: GamesListFilterType)

    fun getGamesListFilter(): LiveData<GamesListFilterType>
}
