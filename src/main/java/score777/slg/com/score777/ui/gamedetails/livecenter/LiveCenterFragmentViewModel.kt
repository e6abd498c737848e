/*
 * Exposes a game's content checks and its update stream for the live-center screen. Each check
 * delegates to a Game extension, and the view model holds no state of its own.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.extension.hasEnoughContentForLiveCenterTab
import com.dorbeno.app.extension.hasLineupsInfo
import com.dorbeno.app.extension.hasStatsInfo
import com.dorbeno.app.extension.hasTimelineInfo
import com.dorbeno.uds.network.domain.Game

class LiveCenterFragmentViewModel (
    private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    fun getGameId(game: Game): String? = game.id

    fun hasTimelineInfo(game: Game): Boolean = game.hasTimelineInfo()

    fun hasStatsInfo(game: Game): Boolean = game.hasStatsInfo()

    fun hasLineupsInfo(game: Game): Boolean = game.hasLineupsInfo()

    fun hasEnoughContentForLiveCenter(game: Game): Boolean = game.hasEnoughContentForLiveCenterTab()

    /**
     * Every call invokes the use case again, and the fragment subscribes through this call.
     */
    fun subscribeOnGameUpdates(): LiveData<Game> = getGameUseCase()
}
