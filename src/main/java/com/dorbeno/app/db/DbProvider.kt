/*
 * Holds one database handle and serves the user, favorites and settings caches over it. Reads call
 * the dao directly, return its result and throw IllegalStateException while no database is open.
 * Writes pass the current appDb and ioScope to asyncDbOperation, so they run under dbJob. openDb
 * must be called before any read, and it hands addUser to AppDb.create as the seeding callback.
 * closeDb cancels dbJob and drops the handle; a later openDb replaces the cancelled job.
 */
package com.dorbeno.app.db

import android.content.Context

import androidx.lifecycle.LiveData

import com.android.arch.auth.core.common.CoroutineContextProvider
import com.dorbeno.android.core.extensions.warning
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.common.entity.profile.UserAttraction
import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.app.db.favorites.FavoritesDataCache
import com.dorbeno.app.db.favorites.entity.FavoriteGameEntity
import com.dorbeno.app.db.favorites.entity.FavoriteTeamEntity
import com.dorbeno.app.db.favorites.entity.FavoriteTournamentEntity
import com.dorbeno.app.db.profile.SettingsDataCache
import com.dorbeno.app.db.profile.UserDataCache
import com.dorbeno.app.db.profile.entity.SettingsEntity
import com.dorbeno.app.db.profile.entity.UserAttractionEntity
import com.dorbeno.app.extension.asyncDbOperation
import com.dorbeno.app.extension.createGameEntity
import com.dorbeno.app.extension.createTeamEntity
import com.dorbeno.app.extension.createTournamentEntity
import com.dorbeno.app.extension.createUserAttractionEntity
import com.dorbeno.app.extension.createUserEntity
import com.dorbeno.app.extension.teamId
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class DbProvider : UserDataCache, FavoritesDataCache, SettingsDataCache {

    /**
     * Null before openDb and after closeDb; every read checks it and throws "db not open" when it
     * is null.
     */
    private var appDb: AppDb? = null

    /**
     * Parent job for every write launched through ioScope; it is replaced only in openDb, after
     * closeDb has cancelled it.
     */
    private var dbJob: Job = Job()
    /**
     * All writes run in this scope of the current dbJob. Cancelling dbJob in closeDb stops the
     * writes still running in it.
     */
    private val ioScope get() = CoroutineScope(CoroutineContextProvider.IO + dbJob)

    /**
     * The job is cancelled before the handle is closed and cleared. Once appDb is null, reads
     * throw, and later writes get a null appDb.
     */
    fun closeDb() {
        dbJob.cancel()
        appDb?.close()
        appDb = null
    }

    /**
     * A second call while the database is open only logs a warning, so the existing handle and job
     * are kept.
     */
    fun openDb(context: Context) {
        if (appDb?.isOpen == true) {
            warning("openDb: Db is actually open")
            return
        }

        // A job cancelled by closeDb would cancel every write at launch, so writes get a new one.
        if (dbJob.isCancelled) dbJob = Job()
        // The lambda calls addUser, which seeds a default user with its two attractions and their
        // settings rows.
        appDb = AppDb.create(context) { addUser() }
    }

    /**
     * Each step is its own asyncDbOperation call. Favorites, users, attractions and settings are
     * not deleted here: resetAll clears only games, teams and tournaments, then seeds the default
     * user again.
     */
    fun resetAll() {
        deleteGames()
        deleteTeams()
        deleteTournaments()
        addUser()
    }

    /**
     * Because of the elvis operator, a null result from the dao also throws the same "db not open"
     * error, not only a closed database.
     */
    override fun getFavoriteGameWithTeams(id: String) =
        appDb?.dao()?.getFavoriteGameWithTeams(id)
            ?: throw IllegalStateException("db not open")

    override fun getFavoriteTeamIds(): LiveData<List<String>> =
        appDb?.dao()?.getFavoriteTeamIds()
            ?: throw IllegalStateException("db not open")

    override fun getFavoriteTournamentIds(): LiveData<List<String>> =
        appDb?.dao()?.getFavoriteTournamentIds()
            ?: throw IllegalStateException("db not open")

    override fun getFavoriteGameIds(): LiveData<List<String>> =
        appDb?.dao()?.getFavoriteGameIds()
            ?: throw IllegalStateException("db not open")

    override fun deleteFavoriteTeams() = asyncDbOperation(appDb, ioScope) {
        dao().deleteFavoriteTeams()
    }

    override fun deleteFavoriteGames() = asyncDbOperation(appDb, ioScope) {
        dao().deleteFavoriteGames()
    }

    override fun deleteFavoriteTeam(id: String) = asyncDbOperation(appDb, ioScope) {
        dao().deleteFavoriteTeam(id)
    }

    override fun deleteFavoriteTournament(id: String) = asyncDbOperation(appDb, ioScope) {
        dao().deleteFavoriteTournament(id)
    }

    override fun deleteFavoriteGame(id: String) = asyncDbOperation(appDb, ioScope) {
        dao().deleteFavoriteGame(id)
    }

    override fun deleteFavoriteTournaments() = asyncDbOperation(appDb, ioScope) {
        dao().deleteFavoriteTournaments()
    }

    /**
     * The team row is written first, then the favorite marker keyed by the team's teamId, both in
     * one operation.
     */
    override fun addFavoriteTeam(team: TeamShort) = asyncDbOperation(appDb, ioScope) {
        dao().addTeamEntity(createTeamEntity(team))
        dao().addFavoriteTeamEntity(FavoriteTeamEntity(team.teamId()))
    }

    /**
     * Both lists are written as batches in one operation, so three teams give two dao calls, not
     * six.
     */
    override fun addFavoriteTeams(teams: List<TeamShort>) = asyncDbOperation(appDb, ioScope) {
        dao().addTeamsEntities(teams.map { createTeamEntity(it) })
        dao().addFavoriteTeamsEntities(teams.map { FavoriteTeamEntity(it.teamId()) })
    }

    /**
     * The host team, guest team and tournament rows are written before the game row, and the
     * favorite marker for game.id is written last, all in one operation.
     */
    override fun addFavoriteGame(game: ShortGameData) = asyncDbOperation(appDb, ioScope) {
        dao().addTeamEntity(createTeamEntity(game.hostTeam))
        dao().addTeamEntity(createTeamEntity(game.guestTeam))
        dao().addTournamentEntity(createTournamentEntity(game))
        dao().addGameEntity(createGameEntity(game))
        dao().addFavoriteGameEntity(FavoriteGameEntity(game.id))
    }

    /**
     * Launches one separate operation per game, so a list of five games starts five writes. The
     * list from map is discarded.
     */
    override fun addFavoriteGames(games: List<ShortGameData>) {
        games.map { addFavoriteGame(it) }
    }

    /**
     * Builds the tournament row from an overview response. It matches the Tournament overload
     * below, which takes the domain object.
     */
    override fun addFavoriteTournament(tournamentOverviewResponse: GetTournamentOverviewResponse) =
        asyncDbOperation(appDb, ioScope) {
            dao().addTournamentEntity(createTournamentEntity(tournamentOverviewResponse))
            dao().addFavoriteTournamentEntity(FavoriteTournamentEntity(tournamentOverviewResponse.id))
        }

    override fun addFavoriteTournament(tournament: Tournament) = asyncDbOperation(appDb, ioScope) {
        dao().addTournamentEntity(createTournamentEntity(tournament))
        dao().addFavoriteTournamentEntity(FavoriteTournamentEntity(tournament.id))
    }

    /**
     * Batch form: one dao call for all tournament rows and one for all favorite markers.
     */
    override fun addFavoriteTournaments(tournaments: List<Tournament>) = asyncDbOperation(appDb, ioScope) {
        dao().addTournamentsEntities(tournaments.map { createTournamentEntity(it) })
        dao().addFavoriteTournamentsEntities(tournaments.map { FavoriteTournamentEntity(it.id) })
    }

    override fun getUser() =
        appDb?.dao()?.getUserEntity()
            ?: throw IllegalStateException("db not open")

    /**
     * The User is built with its default constructor. Each addUserAttraction call launches its own
     * operation, which in turn launches addSettings. One addUser therefore writes one user row,
     * two attraction rows and two settings rows, spread over five operations.
     */
    override fun addUser() = asyncDbOperation(appDb, ioScope) {
        val userEntity = createUserEntity(User())
        dao().addUserEntity(userEntity)
        addUserAttraction(userEntity.userId, UserAttractionType.AUTHORIZATION)
        addUserAttraction(userEntity.userId, UserAttractionType.FEEDBACK)
    }

    override fun deleteUsers() = asyncDbOperation(appDb, ioScope) {
        dao().deleteUsers()
    }

    /**
     * Converts the domain User with createUserEntity and updates that row.
     */
    override fun updateUser(user: User) = asyncDbOperation(appDb, ioScope) {
        dao().updateUserEntity(createUserEntity(user))
    }

    override fun getUserAttractions() =
        appDb?.dao()?.getUserAttractionEntities()
            ?: throw IllegalStateException("db not open")


    override fun getUserAttraction(userAttractionType: UserAttractionType) =
        appDb?.dao()?.getUserAttractionEntity(userAttractionType)
            ?: throw IllegalStateException("db not open")


    override fun deleteAllAttractions() = asyncDbOperation(appDb, ioScope) {
        dao().deleteAllAttractions()
    }

    /**
     * This overload converts a domain UserAttraction first; the overload below passes an existing
     * entity straight to the dao.
     */
    override fun updateUserAttraction(userAttraction: UserAttraction) =
        asyncDbOperation(appDb, ioScope) {
            dao().updateUserAttractionEntity(createUserAttractionEntity(userAttraction))
        }

    override fun updateUserAttraction(userAttractionEntity: UserAttractionEntity) =
        asyncDbOperation(appDb, ioScope) {
            dao().updateUserAttractionEntity(userAttractionEntity)
        }

    /**
     * userId comes from the caller, as it does in addUser, and is not read back from the database.
     */
    override fun addUserAttraction(userId: Int, userAttractionType: UserAttractionType) =
        asyncDbOperation(appDb, ioScope) {
            // The settings row links userId to the userAttractionId of the entity just built. It
            // is added only after that attraction row is added.
            val userAttractionEntity = createUserAttractionEntity(userAttractionType)
            dao().addUserAttractionEntity(userAttractionEntity)
            addSettings(
                SettingsEntity(
                    userId = userId,
                    userAttractionId = userAttractionEntity.userAttractionId
                )
            )
        }

    override fun deleteAllSettings() = asyncDbOperation(appDb, ioScope) {
        dao().deleteAllSettings()
    }

    override fun addSettings(settingsEntity: SettingsEntity) = asyncDbOperation(appDb, ioScope) {
        dao().addSettingEntity(settingsEntity)
    }

    /**
     * Clears all game rows. resetAll calls this together with deleteTeams and deleteTournaments.
     */
    override fun deleteGames() = asyncDbOperation(appDb, ioScope) {
        dao().deleteGames()
    }

    override fun deleteTeams() = asyncDbOperation(appDb, ioScope) {
        dao().deleteTeams()
    }

    override fun deleteTournaments() = asyncDbOperation(appDb, ioScope) {
        dao().deleteTournaments()
    }
}
