package com.dorbeno.app.domain.common

import com.dorbeno.app.data.repos.StateRepository

class SaveAllEntitiesInCacheUseCase(private val stateRepository: StateRepository) {

    /**
     * Writes the stored game, team and tournament overview to files.
     */
    operator fun invoke() = stateRepository.storeEverything()
}
