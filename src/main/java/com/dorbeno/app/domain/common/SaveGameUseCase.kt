/*
 * Hands the given game to StateRepository.saveGame and adds no logic of its own.
 */
package com.dorbeno.app.domain.common

import com.dorbeno.app.data.repos.StateRepository
import com.dorbeno.uds.network.domain.Game

class SaveGameUseCase(private val stateRepository: StateRepository) {

    operator fun invoke(game: Game) = stateRepository.saveGame(game)
}
