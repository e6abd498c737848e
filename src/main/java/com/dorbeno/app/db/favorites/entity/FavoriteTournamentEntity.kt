/*
 * Stores favorite tournaments in favorite_tournaments as bare ids, each of which must match an
 * existing row in tournaments before it can be inserted.
 */
package com.dorbeno.app.db.favorites.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * CASCADE deletes the favorite when its tournament row is deleted, and the unique tournamentId key
 * allows at most one favorite per tournament.
 */
@Entity(
    tableName = "favorite_tournaments",
    foreignKeys = [
        ForeignKey(
            entity = TournamentEntity::class,
            onDelete = ForeignKey.CASCADE,
            parentColumns = ["tournamentId"],
            childColumns = ["tournamentId"]
        )
    ],
    indices = [
        Index(value = ["tournamentId"], unique = true)
    ]
)
data class FavoriteTournamentEntity(
    @PrimaryKey
    val tournamentId: String
)
