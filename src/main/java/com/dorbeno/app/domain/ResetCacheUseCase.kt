/*
 * Use case that clears stored data by calling DbProvider.resetAll.
 */
package com.dorbeno.app.domain

import com.dorbeno.app.db.DbProvider

class ResetCacheUseCase(private val dbProvider: DbProvider) {

    operator fun invoke() {
        dbProvider.resetAll()
    }
}
