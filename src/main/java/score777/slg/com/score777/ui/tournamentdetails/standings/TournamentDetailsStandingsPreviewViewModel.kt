/*
 * Turns the tournament overview stream into standings groups. The overview LiveData is obtained
 * once at construction. requestStandings attaches it to the standings mediator and filters the
 * first emitted response using the given limit and title resource.
 */
package score777.slg.com.score777.ui.tournamentdetails.standings

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.domain.common.GetTournamentDetailsOverviewUseCase
import com.dorbeno.app.domain.tournaments.FilterTournamentDetailsStandingsUseCase
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse

class TournamentDetailsStandingsPreviewViewModel(
    getTournamentOverviewUseCase: GetTournamentDetailsOverviewUseCase,
    private val filterTournamentDetailsStandingsUseCase: FilterTournamentDetailsStandingsUseCase
) : BaseViewModel() {

    /**
     * Only written by requestStandings; the filter call uses the parameter directly.
     */
    private var limit: Int = 0

    private val tournamentOverview: LiveData<GetTournamentOverviewResponse> =
        getTournamentOverviewUseCase()

    val standings = MediatorLiveData<List<ExpandableGroup<*>>>()

    fun requestStandings(limit: Int, @StringRes titlePrefixResId: Int) {
        this.limit = limit
        standings.apply {
            // The overview is only needed once, so the source is dropped after the first emission
            addSource(tournamentOverview) { response ->
                if (response != null) {
                    // response.standing must not be null here, or the !! throws a
                    // NullPointerException.
                    value = filterTournamentDetailsStandingsUseCase(response.standing!!, limit, titlePrefixResId)
                }
                // The source is removed even when the response is null, so a null first emission
                // leaves standings unset.
                removeSource(tournamentOverview)
            }
        }
    }
}
