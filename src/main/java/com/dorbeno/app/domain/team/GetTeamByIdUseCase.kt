package com.dorbeno.app.domain.team

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.TeamRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.TeamFull

class GetTeamByIdUseCase(private val teamRepository: TeamRepository) {

    /**
     * limit caps the number of games the server returns with the team.
     */
    operator fun invoke(id: String, lang: String, limit: Int): NetworkLiveData<SingleEvent<TeamFull>> =
        teamRepository.getTeamById(id, lang, limit)
}
