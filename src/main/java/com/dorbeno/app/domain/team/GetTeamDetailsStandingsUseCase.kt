/*
 * Asks TeamRepository for the standings of the team with id in language lang and returns its
 * NetworkLiveData unchanged; building tables is left to callers.
 */
package com.dorbeno.app.domain.team

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.TeamRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTeamStandingsResponse

class GetTeamDetailsStandingsUseCase(private val teamRepository: TeamRepository) {

    operator fun invoke(id: String, lang: String): NetworkLiveData<SingleEvent<GetTeamStandingsResponse>> =
        teamRepository.getTeamStandings(id, lang)
}
