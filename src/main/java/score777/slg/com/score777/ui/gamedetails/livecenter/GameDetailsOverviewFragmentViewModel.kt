/*
 * Answers, for a Game the caller passes in, which detail sections have data by delegating each
 * check to a Game extension function, and supplies the game stream through subscribeOnGameUpdates.
 * It stores no game, so every check reflects the instance handed to it.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import androidx.lifecycle.LiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.extension.enabledBetting
import com.dorbeno.app.extension.hasF2FPreviewInfo
import com.dorbeno.app.extension.hasFactsInfo
import com.dorbeno.app.extension.hasGameSummaryInfo
import com.dorbeno.app.extension.hasLiveZoneInfo
import com.dorbeno.app.extension.hasOdds
import com.dorbeno.app.extension.hasPredictions
import com.dorbeno.app.extension.hasStandingsPreviewInfo
import com.dorbeno.app.extension.hasStatsInfo
import com.dorbeno.app.extension.hasTimelineInfo
import com.dorbeno.app.extension.validPredictionsBettingInfo
import com.dorbeno.uds.network.domain.Game

class GameDetailsOverviewFragmentViewModel(
    private val getGameUseCase: GetGameUseCase
) : BaseViewModel() {

    fun hasFactsInfo(game: Game): Boolean =
        game.hasFactsInfo()

    fun hasStatsInfo(game: Game): Boolean =
        game.hasStatsInfo()

    fun hasF2FPreviewInfo(game: Game): Boolean =
        game.hasF2FPreviewInfo()

    fun hasTimelineInfo(game: Game): Boolean =
        game.hasTimelineInfo()

    fun hasOdds(game: Game): Boolean =
        game.hasOdds()

    fun hasLiveZoneInfo(game: Game): Boolean =
        game.hasLiveZoneInfo()

    fun enabledBetting(game: Game): Boolean =
        game.enabledBetting()

    fun validPredictionsBetting(game: Game): Boolean =
        game.validPredictionsBettingInfo()

    fun hasPredictions(game: Game): Boolean =
        game.hasPredictions()

    fun hasGameSummaryInfo(game: Game): Boolean =
        game.hasGameSummaryInfo()

    fun hasStandingsPreviewInfo(game: Game): Boolean =
        game.hasStandingsPreviewInfo()

    /**
     * The !! throws NullPointerException when the game has no id, so call it only for games that
     * carry one.
     */
    fun getGameId(game: Game): String =
        game.id!!

    /**
     * Null when the game carries no live zone, so callers must handle that case.
     */
    fun getLiveZoneId(game: Game): Int? =
        game.liveZone

    /**
     * Calls the use case anew on each call instead of keeping the stream in a field.
     */
    fun subscribeOnGameUpdates(): LiveData<Game> =
        getGameUseCase()
}
