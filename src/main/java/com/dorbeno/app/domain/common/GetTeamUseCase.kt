package com.dorbeno.app.domain.common

import androidx.lifecycle.LiveData
import com.dorbeno.app.data.repos.StateRepository
import com.dorbeno.uds.network.domain.TeamFull

class GetTeamUseCase(private val stateRepository: StateRepository) {

    /**
     * Returns the repository's own LiveData instance, not a copy.
     */
    operator fun invoke(): LiveData<TeamFull> = stateRepository.subscribeOnTeamUpdates()
}
