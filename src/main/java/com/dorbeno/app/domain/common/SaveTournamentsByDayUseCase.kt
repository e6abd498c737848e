/*
 * Hands the tournament list as is to StateRepository.saveTournamentsByDay, which
 * GetSavedTournamentsByDayUseCase then reads back.
 */
package com.dorbeno.app.domain.common

import com.dorbeno.app.data.repos.StateRepository
import com.dorbeno.uds.network.domain.Tournament

class SaveTournamentsByDayUseCase(private val stateRepository: StateRepository) {

    operator fun invoke(tournaments: List<Tournament>) = stateRepository.saveTournamentsByDay(tournaments)
}
