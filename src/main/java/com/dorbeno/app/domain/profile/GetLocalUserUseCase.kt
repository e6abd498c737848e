/*
 * Returns UserDataCache.getUser's LiveData unchanged, so observers see the cached user, which may
 * be null.
 */
package com.dorbeno.app.domain.profile

import androidx.lifecycle.LiveData
import com.dorbeno.app.db.profile.UserDataCache
import com.dorbeno.app.db.profile.entity.UserEntity

class GetLocalUserUseCase(private val userDataCache: UserDataCache) {
    operator fun invoke(): LiveData<UserEntity?> = userDataCache.getUser()
}
