/*
 * Holds app-wide state in LiveData fields: the games list filter, the stored game, team,
 * tournament overview, live events and the tournaments of a day. Writers go through the save, post
 * and set methods, readers through getters and subscribe methods that return the same LiveData
 * instances. storeEverything writes the current game, team and tournament overview to files in the
 * app's files directory, and restoreEverything reads them back into those fields; the filter, live
 * events and day tournaments are kept only in memory.
 */
package score777.slg.com.score777.data.repos

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.utils.FileUtils
import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamFull
import com.dorbeno.uds.network.domain.Tournament

import java.io.File

import score777.slg.com.score777.entity.GamesListFilterType

class StateRepositoryImpl(val context: Context) : AppStateRepository {

    /**
     * Starts at FOOTBALL so observers get a filter before anyone sets one.
     */
    private var gamesListFilterType: MutableLiveData<GamesListFilterType> =
        MutableLiveData(GamesListFilterType.FOOTBALL)

    private var storedGame: MutableLiveData<Game> = MutableLiveData()

    private var storedTeam: MutableLiveData<TeamFull> = MutableLiveData()

    private var storedTournamentOverview: MutableLiveData<GetTournamentOverviewResponse> =
        MutableLiveData()

    private var storedLiveEvents: MutableLiveData<List<LiveMatchEvent>> =
        MutableLiveData()

    private var storedDayTournaments: MutableLiveData<List<Tournament>> = MutableLiveData()

    override fun getGamesListFilter(): LiveData<GamesListFilterType> {
        return gamesListFilterType
    }

    /**
     * postValue applies the value later on the main thread, so reading the filter right after this
     * call may still return the old one.
     */
    override fun setGamesListFilter(filter: GamesListFilterType) {
        gamesListFilterType.postValue(filter)
    }

    override fun getSavedTournamentsByDay(): LiveData<List<Tournament>> {
        return storedDayTournaments
    }

    override fun saveTournamentsByDay(tournaments: List<Tournament>) {
        storedDayTournaments.postValue(tournaments)
    }

    /**
     * Logs the id, or "unknown" for a game without id, or "empty" for a null game; setValue must
     * run on the main thread, while postGame serves other threads.
     */
    override fun saveGame(game: Game?) {
        Analytics.log(
            AnalyticsFields.Events.SAVE_GAME_ID,
            AnalyticsFields.Params.ENTITY_ID to (game?.let { it.id ?: "unknown" } ?: "empty")
        )
        storedGame.value = game
    }

    override fun postGame(game: Game) {
        storedGame.postValue(game)
    }

    override fun subscribeOnGameUpdates(): LiveData<Game> = storedGame

    /**
     * Same logging and main-thread rule as saveGame, for teams.
     */
    override fun saveTeam(team: TeamFull?) {
        Analytics.log(
            AnalyticsFields.Events.SAVE_TEAM_ID,
            AnalyticsFields.Params.ENTITY_ID to (team?.let { it.id ?: "unknown" } ?: "empty")
        )

        storedTeam.value = team
    }

    override fun subscribeOnTeamUpdates(): LiveData<TeamFull> = storedTeam

    /**
     * Same logging and main-thread rule as saveGame, for tournament overviews.
     */
    override fun saveTournamentOverview(tournament: GetTournamentOverviewResponse?) {
        Analytics.log(
            AnalyticsFields.Events.SAVE_TOURNAMENT_ID,
            AnalyticsFields.Params.ENTITY_ID to (tournament?.let { it.id ?: "unknown" } ?: "empty")
        )

        storedTournamentOverview.value = tournament
    }

    override fun subscribeOnTournamentUpdates(): LiveData<GetTournamentOverviewResponse> =
        storedTournamentOverview

    override fun saveLeagues(leagues: GetLeaguesResponse?) {
        TODO("not implemented")
    }


    override fun getSavedLiveEvents(): LiveData<List<LiveMatchEvent>> = storedLiveEvents

    override fun saveLiveEvents(liveEvents: List<LiveMatchEvent>) {
        storedLiveEvents.postValue(liveEvents)
    }

    override fun subscribeOnLeaguesUpdates(): LiveData<GetLeaguesResponse> {
        TODO("not implemented")
    }

    @Suppress("UNCHECKED_CAST")
    override fun storeEverything() {
        val filesDir = context.filesDir

        // list() can return null, hence the guard; only the three cache files are deleted, so a
        // field now null leaves no old file for restoreEverything to bring back.
        if (!filesDir.list().isNullOrEmpty()) {
            for (file in filesDir.list()) {
                if (file == GAME_FILE_NAME ||
                    file == TEAM_FILE_NAME ||
                    file == TOURNAMENT_FILE_NAME
                ) {
                    File(filesDir, file).delete()
                }
            }
        }
        // Only non-null values are written; e.g. with no stored team, no team file exists after
        // this call.
        storedGame.value?.let {
            FileUtils.writeDataObjectToDir(
                filesDir,
                it,
                GAME_FILE_NAME
            )
        }
        storedTeam.value?.let {
            FileUtils.writeDataObjectToDir(
                filesDir,
                it,
                TEAM_FILE_NAME
            )
        }
        storedTournamentOverview.value?.let {
            FileUtils.writeDataObjectToDir(
                filesDir,
                it,
                TOURNAMENT_FILE_NAME
            )
        }
    }

    /**
     * Each cache file found is read into its field with setValue, so this must run on the main
     * thread; a missing file leaves its field as it was.
     */
    @Suppress("UNCHECKED_CAST")
    override fun restoreEverything() {
        val filesDir = context.filesDir

        if (!filesDir.list().isNullOrEmpty()) {
            for (file in filesDir.list()) {
                when (file) {
                    GAME_FILE_NAME -> {
                        storedGame.value =
                            FileUtils.readDataObjectFromDir<Game>(
                                filesDir,
                                GAME_FILE_NAME
                            )
                    }
                    TOURNAMENT_FILE_NAME -> {
                        storedTournamentOverview.value =
                            FileUtils.readDataObjectFromDir<GetTournamentOverviewResponse>(
                                filesDir,
                                TOURNAMENT_FILE_NAME
                            )
                    }
                    TEAM_FILE_NAME -> {
                        storedTeam.value =
                            FileUtils.readDataObjectFromDir<TeamFull>(
                                filesDir,
                                TEAM_FILE_NAME
                            )
                    }
                }
            }
        }
    }

    /**
     * Shared by storeEverything and restoreEverything; renaming one leaves files written under the
     * old name unread and undeleted.
     */
    companion object {
        const val GAME_FILE_NAME = "game_cache"
        const val TOURNAMENT_FILE_NAME = "tournament_cache"
        const val TEAM_FILE_NAME = "team_cache"
    }
}
