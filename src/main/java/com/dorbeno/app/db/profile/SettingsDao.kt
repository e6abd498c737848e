package com.dorbeno.app.db.profile

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.app.db.profile.entity.SettingsEntity
import com.dorbeno.app.db.profile.entity.UserAttractionEntity

/**
 * Entity Data Access Object для настроек пользователя
 */
@Dao
interface SettingsDao {
    /**
     * Добавляет новый тип настройки подогрева пользователя
     * @param userAttractionEntity Сущность настройки
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addUserAttractionEntity(userAttractionEntity: UserAttractionEntity): Long

    /**
     * Добавляет настройки
     * @param settingsEntity Сущность настроек
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addSettingEntity(settingsEntity: SettingsEntity): Long

    /**
     * Функция для обновления системных настроек пользователя
     */
    @Update
    fun updateUserAttractionEntity(userAttractionEntity: UserAttractionEntity)

    /**
     * Функция для получения значения настройки подогрева
     * @param attractionType Поле настройки
     */
    @Query("SELECT * FROM settings_user_attractions WHERE userAttractionType = :attractionType")
    fun getUserAttractionEntity(attractionType: UserAttractionType): LiveData<UserAttractionEntity?>

    /**
     * Функция для получения системных настроек пользователя
     * @return Сущность системные настройки пользователя
     */
    @Query("SELECT * FROM settings_user_attractions")
    fun getUserAttractionEntities(): LiveData<List<UserAttractionEntity?>?>

    /**
     * Очищает таблицу с настройками
     */
    @Query("DELETE FROM settings")
    fun deleteAllSettings()

    /**
     * Очищает таблицу подогревов
     */
    @Query("DELETE FROM settings_user_attractions")
    fun deleteAllAttractions()

}
