/*
 * Passes the given User to UserDataCache.updateUser and returns whatever that call returns.
 */
package com.dorbeno.app.domain.profile

import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.db.profile.UserDataCache

class UpdateLocalUserUseCase(private val userDataCache: UserDataCache) {
    operator fun invoke(user: User) = userDataCache.updateUser(user)
}
