package com.dorbeno.app.domain.common

import androidx.lifecycle.LiveData
import com.dorbeno.app.data.repos.StateRepository
import com.dorbeno.uds.network.domain.Game

class GetGameUseCase(private val stateRepository: StateRepository) {

    /**
     * Returns the repository's one shared LiveData, so every call gives the same instance.
     */
    operator fun invoke(): LiveData<Game> = stateRepository.subscribeOnGameUpdates()
}
