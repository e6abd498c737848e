/*
 * Passes a TeamFull straight to StateRepository.saveTeam, with no checks or mapping in between.
 */
package com.dorbeno.app.domain.common

import com.dorbeno.app.data.repos.StateRepository
import com.dorbeno.uds.network.domain.TeamFull

class SaveTeamUseCase(private val stateRepository: StateRepository) {

    operator fun invoke(team: TeamFull) = stateRepository.saveTeam(team)
}
