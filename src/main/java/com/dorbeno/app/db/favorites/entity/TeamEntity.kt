/*
 * Stores each team once by teamId, with a display name and an optional image URL.
 */
package com.dorbeno.app.db.favorites.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Parent of both games and favorite_teams, so deleting a team here cascades to rows in both
 * tables.
 */
@Entity(
    tableName = "teams",
    indices = [
        Index(value = ["teamId"], unique = true)
    ]
)
data class TeamEntity(
    @PrimaryKey
    val teamId: String,
    val name: String,
    val imageUrl: String?
)
