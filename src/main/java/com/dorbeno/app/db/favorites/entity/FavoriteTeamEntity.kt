/*
 * Stores favorite teams in favorite_teams as bare ids, each of which must match an existing row in
 * teams before it can be inserted.
 */
package com.dorbeno.app.db.favorites.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * CASCADE deletes the favorite when its team row is deleted, and the unique teamId key allows at
 * most one favorite per team.
 */
@Entity(
    tableName = "favorite_teams",
    foreignKeys = [
        ForeignKey(
            entity = TeamEntity::class,
            onDelete = ForeignKey.CASCADE,
            parentColumns = ["teamId"],
            childColumns = ["teamId"]
        )
    ],
    indices = [
        Index(value = ["teamId"], unique = true)
    ]
)
data class FavoriteTeamEntity(
    @PrimaryKey
    val teamId: String
)
