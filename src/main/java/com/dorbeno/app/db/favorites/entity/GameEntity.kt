/*
 * Holds one match per row in games, pointing at a host team, a guest team and a tournament, so
 * those rows must be saved before the game that references them.
 */
package com.dorbeno.app.db.favorites.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.dorbeno.app.db.favorites.GameStateConverter
import com.dorbeno.uds.network.domain.State

/**
 * All three keys cascade: deleting a team or tournament also deletes its games, and that in turn
 * deletes their favorite_games rows.
 */
@Entity(
    tableName = "games",
    foreignKeys = [
        ForeignKey(
            entity = TeamEntity::class,
            onDelete = ForeignKey.CASCADE,
            parentColumns = ["teamId"],
            childColumns = ["hostTeamId"]
        ),
        ForeignKey(
            entity = TeamEntity::class,
            onDelete = ForeignKey.CASCADE,
            parentColumns = ["teamId"],
            childColumns = ["guestTeamId"]
        ),
        ForeignKey(
            entity = TournamentEntity::class,
            onDelete = ForeignKey.CASCADE,
            parentColumns = ["tournamentId"],
            childColumns = ["tournamentId"]
        )
    ],
    indices = [
        Index(value = ["gameId"], unique = true)
    ]
)
/**
 * Room writes state to its column through GameStateConverter instead of storing the State type
 * directly.
 */
data class GameEntity(
    @PrimaryKey
    val gameId: String,
    val hostTeamId: String,
    val guestTeamId: String,
    val tournamentId: String,
    val date: Long,
    @TypeConverters(GameStateConverter::class)
    val state: State
)
