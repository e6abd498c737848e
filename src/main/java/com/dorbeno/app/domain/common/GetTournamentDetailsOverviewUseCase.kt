/*
 * Passes straight through to StateRepository.subscribeOnTournamentUpdates, so observers of the
 * returned LiveData see whatever overview the repository holds.
 */
package com.dorbeno.app.domain.common

import androidx.lifecycle.LiveData
import com.dorbeno.app.data.repos.StateRepository
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse

class GetTournamentDetailsOverviewUseCase(private val stateRepository: StateRepository) {

    operator fun invoke(): LiveData<GetTournamentOverviewResponse> =
        stateRepository.subscribeOnTournamentUpdates()
}
