/*
 * Passes the call straight to StateRepository.getSavedTournamentsByDay and returns that LiveData
 * unchanged, with no mapping or filtering of its own.
 */
package com.dorbeno.app.domain.common

import androidx.lifecycle.LiveData
import com.dorbeno.app.data.repos.StateRepository
import com.dorbeno.uds.network.domain.Tournament

class GetSavedTournamentsByDayUseCase(private val stateRepository: StateRepository) {

    /**
     * Holds only what SaveTournamentsByDayUseCase stored, i.e. today's tournaments.
     */
    operator fun invoke(): LiveData<List<Tournament>> = stateRepository.getSavedTournamentsByDay()
}
