package com.dorbeno.app.db.profile.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.dorbeno.app.db.profile.SocialTypeConverter
import com.dorbeno.uds.network.domain.SocialType

/**
 * Entity с данными пользователя
 */
@Entity(tableName = "users", indices = [Index(value = arrayOf("userId"), unique = true)])
/**
 * Keyed by userId; an insert with an existing userId replaces the whole row, so unset fields fall
 * back to null defaults.
 */
data class UserEntity(
    /** Id пользователя */
    @PrimaryKey
    val userId: Int,
    /** Имя пользователя */
    val name: String? = null,
    /** Email пользователя */
    val email: String? = null,
    /** Ссылка на аватар */
    val imageUrl: String? = null,
    /** Имя соцсети */
    @TypeConverters(SocialTypeConverter::class)
    val socialType: SocialType? = null
)
