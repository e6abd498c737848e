package com.dorbeno.app.db.profile

import androidx.room.TypeConverter

import com.dorbeno.uds.network.domain.SocialType

/**
 * Конвертер из типа социальной сети в String и обратно для Room
 */
class SocialTypeConverter {

    /**
     * Получает String имя типа соцсети
     * @param value тип соцсети
     *
     * @return String значение типа
     */
    @TypeConverter
    fun fromSocialType(value: SocialType?): String? {
        return value?.name
    }

    /**
     * Получает тип соцсети из String
     *
     * @param value String имя соцсети
     *
     * @return тип соцсети
     */
    @TypeConverter
    fun toSocialType(value: String?): SocialType? {
        // Only FACEBOOK and GOOGLE are read back; any other stored name or null yields null, so a
        // new SocialType value needs its own branch here.
        return when (value) {
            SocialType.FACEBOOK.name -> SocialType.FACEBOOK
            SocialType.GOOGLE.name -> SocialType.GOOGLE
            else -> null
        }
    }

}
