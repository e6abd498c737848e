/*
 * Passes the overview to StateRepository.saveTournamentOverview. The parameter is nullable, so a
 * null overview is passed on as is.
 */
package com.dorbeno.app.domain.common

import com.dorbeno.app.data.repos.StateRepository
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse

class SaveTournamentOverviewUseCase(private val stateRepository: StateRepository) {

    operator fun invoke(overview: GetTournamentOverviewResponse?) =
        stateRepository.saveTournamentOverview(overview)
}
