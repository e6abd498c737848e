/*
 * Defines the Room table settings, whose rows link a user to an attraction row; deleting either
 * parent row also deletes its linking rows through the cascading foreign keys.
 */
package com.dorbeno.app.db.profile.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "settings",
    foreignKeys = [
        ForeignKey(
            entity = UserEntity::class,
            parentColumns = arrayOf("userId"),
            childColumns = arrayOf("userId"),
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = UserAttractionEntity::class,
            parentColumns = arrayOf("userAttractionId"),
            childColumns = arrayOf("userAttractionId"),
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * settingsId defaults to 0 so Room generates a new id on insert, while addSettingEntity, which
 * uses REPLACE, overwrites any existing row with the same nonzero id.
 */
class SettingsEntity(
    @PrimaryKey(autoGenerate = true) val settingsId: Long = 0,
    val userId: Int,
    val userAttractionId: Int
)
