/*
 * Exposes a live tournament count and passes cache save and restore requests on to use cases, all
 * injected through the constructor.
 */
package score777.slg.com.score777.ui.main

import androidx.lifecycle.LiveData
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.RestoreAllEntitiesFromCacheUseCase
import com.dorbeno.app.domain.common.SaveAllEntitiesInCacheUseCase
import com.dorbeno.app.domain.lives.GetLiveTournamentsCountUseCase

class MainActivityViewModel(
    private val getLiveTournamentsCountUseCase: GetLiveTournamentsCountUseCase,
    private val saveAllEntitiesInCacheUseCase: SaveAllEntitiesInCacheUseCase,
    private val restoreAllEntitiesFromCacheUseCase: RestoreAllEntitiesFromCacheUseCase
) : BaseViewModel() {

    /**
     * Called once, when the view model is built, so every observer shares one LiveData for the
     * view model's lifetime.
     */
    val liveGameCount: LiveData<Int> = getLiveTournamentsCountUseCase()

    fun saveAllData() {
        saveAllEntitiesInCacheUseCase()
    }

    fun restoreAllData() {
        restoreAllEntitiesFromCacheUseCase()
    }
}
