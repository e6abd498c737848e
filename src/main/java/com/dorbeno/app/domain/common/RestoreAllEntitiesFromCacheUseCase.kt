/*
 * A one-call wrapper over StateRepository.restoreEverything, returning whatever that method
 * returns.
 */
package com.dorbeno.app.domain.common

import com.dorbeno.app.data.repos.StateRepository

class RestoreAllEntitiesFromCacheUseCase(private val stateRepository: StateRepository) {

    /**
     * Reads back what SaveAllEntitiesInCacheUseCase wrote.
     */
    operator fun invoke() = stateRepository.restoreEverything()
}
