/*
 * Exposes the cached user attraction of a given type as observable LiveData, leaving the lookup to
 * SettingsDataCache.
 */
package com.dorbeno.app.domain.settings

import androidx.lifecycle.LiveData
import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.app.db.profile.SettingsDataCache
import com.dorbeno.app.db.profile.entity.UserAttractionEntity

class GetUserAttractionUseCase(private val settingsDataCache: SettingsDataCache) {

    @Suppress("UNCHECKED_CAST")
    operator fun invoke(userAttractionType: UserAttractionType): LiveData<UserAttractionEntity> {
        // Type erasure means this cast checks only that the result is a LiveData.
        return settingsDataCache.getUserAttraction(userAttractionType) as LiveData<UserAttractionEntity>
    }
}
