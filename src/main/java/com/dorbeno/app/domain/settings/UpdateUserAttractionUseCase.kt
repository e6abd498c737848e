/*
 * Passes a changed user attraction straight to SettingsDataCache, which does the write; nothing is
 * returned to the caller.
 */
package com.dorbeno.app.domain.settings

import com.dorbeno.app.common.entity.profile.UserAttraction
import com.dorbeno.app.db.profile.SettingsDataCache

class UpdateUserAttractionUseCase(private val settingsDataCache: SettingsDataCache) {

    operator fun invoke(userAttraction: UserAttraction) {
        settingsDataCache.updateUserAttraction(userAttraction)
    }
}
