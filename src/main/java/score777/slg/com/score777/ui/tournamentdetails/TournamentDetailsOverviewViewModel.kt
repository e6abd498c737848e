/*
 * Answers whether a tournament overview carries last games, planned games, standings and standings
 * preview information, each by calling the extension function of the same name on it. It also
 * hands out a LiveData of overview updates taken from the injected use case, and it holds no state
 * of its own.
 */
package score777.slg.com.score777.ui.tournamentdetails

import androidx.lifecycle.LiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.common.GetTournamentDetailsOverviewUseCase
import com.dorbeno.app.extension.hasLastGamesInfo
import com.dorbeno.app.extension.hasPlannedGamesInfo
import com.dorbeno.app.extension.hasStandingsInfo
import com.dorbeno.app.extension.hasStandingsPreviewInfo
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse

class TournamentDetailsOverviewViewModel(
        private val getTournamentOverviewUseCase: GetTournamentDetailsOverviewUseCase
) : BaseViewModel() {

    fun hasLastGamesInfo(tournament: GetTournamentOverviewResponse) = tournament.hasLastGamesInfo()
    fun hasPlannedGamesInfo(tournament: GetTournamentOverviewResponse) = tournament.hasPlannedGamesInfo()
    fun hasStandingsInfo(tournament: GetTournamentOverviewResponse) = tournament.hasStandingsInfo()
    fun hasStandingsPreviewInfo(tournament: GetTournamentOverviewResponse) = tournament.hasStandingsPreviewInfo()
    /**
     * Each call invokes the use case anew rather than keeping a stream in this view model.
     */
    fun subscribeOnTournamentUpdates(): LiveData<GetTournamentOverviewResponse> = getTournamentOverviewUseCase.invoke()
}
