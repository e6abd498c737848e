/*
 * Declares the Room queries for favorites. These are split between data tables (games, teams,
 * tournaments) and favorite tables that hold only ids pointing into them. The id lists are
 * observed as LiveData, and a full game with its teams and tournament is loaded through
 * FavoriteGameWithTeams. Deleting a favorite and deleting cached data are separate calls, so each
 * kind of table can be cleared on its own.
 */
package com.dorbeno.app.db.favorites

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert

import com.dorbeno.app.db.favorites.entity.FavoriteGameEntity
import com.dorbeno.app.db.favorites.entity.FavoriteTeamEntity
import com.dorbeno.app.db.favorites.entity.FavoriteTournamentEntity
import com.dorbeno.app.db.favorites.entity.GameEntity
import com.dorbeno.app.db.favorites.entity.TeamEntity
import com.dorbeno.app.db.favorites.entity.TournamentEntity

@Dao
interface FavoritesDao {
    /**
     * Games are upserted, so re-adding a game overwrites its stored state in place; the row is not
     * deleted, so its favorite_games row is kept.
     */
    @Transaction
    @Upsert
    fun addGameEntity(gameEntity: GameEntity): Long
    /**
     * Returns one value per input game in list order; Room's upsert gives -1 for a game that was
     * updated rather than inserted.
     */
    @Transaction
    @Upsert
    fun addGamesEntities(gameEntities: List<GameEntity>): List<Long>
    /**
     * Teams and tournaments use IGNORE, so an existing row keeps its old data and the call returns
     * -1 for it instead of a new rowid.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addTeamEntity(teamEntity: TeamEntity): Long
    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addTeamsEntities(teamEntities: List<TeamEntity>): List<Long>
    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addTournamentEntity(tournamentEntity: TournamentEntity): Long
    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addTournamentsEntities(tournamentEntities: List<TournamentEntity>): List<Long>
    /**
     * Favorite markers use REPLACE, so a marker whose key already exists is replaced rather than
     * duplicated or rejected.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFavoriteGameEntity(favoriteGameEntity: FavoriteGameEntity): Long
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFavoriteGamesEntities(favoriteGamesEntities: List<FavoriteGameEntity>): List<Long>
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFavoriteTeamEntity(favoriteTeamEntity: FavoriteTeamEntity): Long
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFavoriteTeamsEntities(favoriteTeamsEntities: List<FavoriteTeamEntity>): List<Long>
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFavoriteTournamentEntity(favoriteTournamentEntity: FavoriteTournamentEntity): Long
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFavoriteTournamentsEntities(favoriteTournamentsEntities: List<FavoriteTournamentEntity>): List<Long>
    /**
     * The LiveData re-runs this query and emits the whole list again whenever favorite_games
     * changes; no ORDER BY is given, so order is whatever SQLite returns.
     */
    @Query("SELECT gameId FROM favorite_games")
    fun getFavoriteGameIds(): LiveData<List<String>>
    @Query("SELECT teamId FROM favorite_teams")
    fun getFavoriteTeamIds(): LiveData<List<String>>
    @Query("SELECT tournamentId FROM favorite_tournaments")
    fun getFavoriteTournamentIds(): LiveData<List<String>>
    /**
     * Reads the games table, not favorite_games, so a game whose marker was deleted still loads as
     * long as its games row remains.
     */
    @Query("SELECT * FROM games WHERE gameId = :id")
    fun getFavoriteGameWithTeams(id: String): LiveData<FavoriteGameWithTeams>
    /**
     * Removes only the marker; the games row and its team and tournament rows stay until
     * deleteGames, deleteTeams and deleteTournaments clear them.
     */
    @Query("DELETE FROM favorite_games WHERE gameId = :id")
    fun deleteFavoriteGame(id: String)
    @Query("DELETE FROM favorite_teams WHERE teamId = :id")
    fun deleteFavoriteTeam(id: String)
    @Query("DELETE FROM favorite_tournaments WHERE tournamentId = :id")
    fun deleteFavoriteTournament(id: String)
    @Query("DELETE FROM favorite_games")
    fun deleteFavoriteGames()
    @Query("DELETE FROM favorite_teams")
    fun deleteFavoriteTeams()
    @Query("DELETE FROM favorite_tournaments")
    fun deleteFavoriteTournaments()
    /**
     * Clears the data tables without touching the favorite tables, so ids from getFavoriteGameIds
     * may afterwards have no matching games row.
     */
    @Query("DELETE FROM games")
    fun deleteGames()
    @Query("DELETE FROM teams")
    fun deleteTeams()
    @Query("DELETE FROM tournaments")
    fun deleteTournaments()
}
