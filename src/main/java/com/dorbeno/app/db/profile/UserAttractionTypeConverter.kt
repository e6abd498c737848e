package com.dorbeno.app.db.profile

import androidx.room.TypeConverter

import com.dorbeno.app.common.entity.profile.UserAttractionType

/**
 * Конвертер из типа системных настроек в String и обратно для Room
 */
class UserAttractionTypeConverter {

    /**
     * Получает String имя типа настроек
     * @param value тип настроек
     *
     * @return String значение типа
     */
    @TypeConverter
    fun fromUserAttractionType(value: UserAttractionType?): String? {
        return value?.name
    }

    /**
     * Получает тип настроек из String
     * @param value String значение типа
     *
     * @return тип настроек
     */
    @TypeConverter
    fun toUserAttractionType(value: String?): UserAttractionType? {
        // Only FEEDBACK and AUTHORIZATION are read back; an unknown or null string yields null, so
        // each new UserAttractionType value must get its own branch here.
        return when (value) {
            UserAttractionType.FEEDBACK.name -> UserAttractionType.FEEDBACK
            UserAttractionType.AUTHORIZATION.name -> UserAttractionType.AUTHORIZATION
            else -> null
        }
    }

}
