/*
 * Stores favorite games in favorite_games as bare ids, each of which must match an existing row in
 * games before it can be inserted.
 */
package com.dorbeno.app.db.favorites.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * CASCADE deletes the favorite when its game row is deleted, and the unique gameId key allows at
 * most one favorite per game.
 */
@Entity(
    tableName = "favorite_games",
    foreignKeys = [
        ForeignKey(
            entity = GameEntity::class,
            onDelete = ForeignKey.CASCADE,
            parentColumns = ["gameId"],
            childColumns = ["gameId"]
        )
    ],
    indices = [
        Index(value = ["gameId"], unique = true)
    ]
)
data class FavoriteGameEntity(
    @PrimaryKey
    val gameId: String
)
