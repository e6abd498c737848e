/*
 * Gives Room a read model that loads one game row together with its host team, guest team and
 * tournament rows, each matched by its id column.
 */
package com.dorbeno.app.db.favorites

import androidx.room.Embedded
import androidx.room.Relation

import com.dorbeno.app.db.favorites.entity.GameEntity
import com.dorbeno.app.db.favorites.entity.TeamEntity
import com.dorbeno.app.db.favorites.entity.TournamentEntity

/**
 * Both team relations match against the same teams.teamId column, read from hostTeamId and
 * guestTeamId respectively, so a game whose two ids are equal gets the same team in both fields.
 */
data class FavoriteGameWithTeams(@Embedded val game: GameEntity,

                                 @Relation(
                                     parentColumn = "hostTeamId",
                                     entityColumn = "teamId"
                                 )
                                 val hostTeam: TeamEntity,


                                 @Relation(
                                     parentColumn = "guestTeamId",
                                     entityColumn = "teamId"
                                 )
                                 val guestTeam: TeamEntity,

                                 @Relation(
                                     parentColumn = "tournamentId",
                                     entityColumn = "tournamentId"
                                 )
                                 val tournament: TournamentEntity)
