/*
 * Stores each tournament once by tournamentId; unlike a team, its name may be null as well as its
 * image URL.
 */
package com.dorbeno.app.db.favorites.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Parent of both games and favorite_tournaments, whose rows are deleted along with the tournament.
 */
@Entity(
    tableName = "tournaments",
    indices = [
        Index(value = ["tournamentId"], unique = true)
    ]
)
data class TournamentEntity(
    @PrimaryKey
    val tournamentId: String,
    val name: String?,
    val imageUrl: String?
)
