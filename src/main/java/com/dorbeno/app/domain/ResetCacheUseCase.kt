package com.dorbeno.app.domain

import com.dorbeno.app.db.DbProvider

/**
 * Holds no state; all work is delegated to dbProvider.resetAll.
 */
class ResetCacheUseCase(private val dbProvider: DbProvider) {

    fun invoke() {
        dbProvider.resetAll()
    }
}
