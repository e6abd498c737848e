package com.dorbeno.app.db.profile.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.app.db.profile.UserAttractionTypeConverter

/**
 * The unique index keeps one row per userAttractionType; an insert of an existing type is
 * ignored, so the stored row keeps its counters.
 */
@Entity(tableName = "settings_user_attractions", indices = [Index(value = ["userAttractionType"], unique = true)])
data class UserAttractionEntity(
    /** Id настройки */
    @PrimaryKey
    val userAttractionId: Int,
    /** Количество нажатий */
    val clicks: Int = 0,
    /** Количество отклонений */
    val rejects: Int = 0,
    /** Дата отклонения */
    val rejectDate: Long? = null,
    /** Статус ответа */
    val accepted: Boolean = false,
    /** Тип подогрева */
    @TypeConverters(UserAttractionTypeConverter::class)
    val userAttractionType: UserAttractionType
)
