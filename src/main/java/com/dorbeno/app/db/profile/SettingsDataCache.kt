package com.dorbeno.app.db.profile

import androidx.lifecycle.LiveData

import com.dorbeno.app.common.entity.profile.UserAttraction
import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.app.db.profile.entity.SettingsEntity
import com.dorbeno.app.db.profile.entity.UserAttractionEntity

/**
 * Интерфейс получения и сохранения информации о настройках пользователя
 */
interface SettingsDataCache {
    /**
     * Добавляет новый тип настройки подогрева пользователя
     * @param userAttractionType Тип настройки
     */
    fun addUserAttraction(userId: Int, userAttractionType: UserAttractionType)

    /**
     * Добавляет настройки
     * @param settingsEntity Сущность настроек
     */
    fun addSettings(settingsEntity: SettingsEntity)

    /**
     * Функция для обновления системных настроек пользователя
     * @param userAttraction Системная настройка
     */
    fun updateUserAttraction(userAttraction: UserAttraction)

    /**
     * Функция для обновления системных настроек пользователя
     * @param userAttractionEntity Сущность системной настройки
     */
    fun updateUserAttraction(userAttractionEntity: UserAttractionEntity)

    /**
     * Функция для получения значения настройки
     * @param userAttractionType Тип системной настройки
     */
    fun getUserAttraction(userAttractionType: UserAttractionType): LiveData<UserAttractionEntity?>

    /**
     * Функция для получения системных настроек пользователя
     *
     * @return сущности системных настроек пользователя
     */
    fun getUserAttractions(): LiveData<List<UserAttractionEntity?>?>

    /**
     * Очищает таблицу пользовательских настроек
     */
    fun deleteAllSettings()

    /**
     * Очищает таблицу подогревов
     */
    fun deleteAllAttractions()
}
