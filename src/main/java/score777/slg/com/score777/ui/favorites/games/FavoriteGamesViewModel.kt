/*
 * Loads and edits the user's favorite games. Each request method pushes a Params value into a
 * private MutableLiveData trigger. A map turns that trigger into a use case result, and a
 * switchMap unwraps the result into the public LiveData. The token setter records whether the user
 * is signed in. That flag decides whether adds and deletes also go to the remote store and
 * schedule or cancel alarms, or, for signed-out users, raise an attraction click count. Remote
 * calls use token!!, so a token must be assigned before they run.
 */
package score777.slg.com.score777.ui.favorites.games

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.android.arch.auth.core.common.extensions.withIOContext
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.app.db.profile.entity.UserAttractionEntity
import com.dorbeno.app.domain.favorites.AddRemoteFavoriteUseCase
import com.dorbeno.app.domain.favorites.DeleteAllFavoritesUseCase
import com.dorbeno.app.domain.favorites.DeleteLocalFavoriteUseCase
import com.dorbeno.app.domain.favorites.DeleteRemoteFavoriteUseCase
import com.dorbeno.app.domain.favorites.GetLocalFavoriteIdsUseCase
import com.dorbeno.app.domain.favorites.GetRemoteFavoriteIdsUseCase
import com.dorbeno.app.domain.favorites.games.AddLocalFavoriteGameUseCase
import com.dorbeno.app.domain.favorites.games.FilterFavoriteGamesUseCase
import com.dorbeno.app.domain.favorites.games.GetFavoriteGamesUseCase
import com.dorbeno.app.domain.favorites.games.GetLocalFavoriteGameUseCase
import com.dorbeno.app.domain.settings.GetUserAttractionUseCase
import com.dorbeno.app.domain.settings.UpdateUserAttractionUseCase
import com.dorbeno.app.extension.createUserAttraction
import com.dorbeno.app.extension.toMills
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import score777.slg.com.score777.R
import score777.slg.com.score777.data.repos.AppStateRepository
import score777.slg.com.score777.fcm.AlarmUtil

class FavoriteGamesViewModel(
    private val getFavoriteGamesUseCase: GetFavoriteGamesUseCase,
    private val getLocalFavoriteGameUseCase: GetLocalFavoriteGameUseCase,
    private val getLocalFavoriteIdsUseCase: GetLocalFavoriteIdsUseCase,
    private val getRemoteFavoriteIdsUseCase: GetRemoteFavoriteIdsUseCase,
    private val addLocalFavoriteGameUseCase: AddLocalFavoriteGameUseCase,
    private val addRemoteFavoriteUseCase: AddRemoteFavoriteUseCase,
    private val deleteLocalFavoriteUseCase: DeleteLocalFavoriteUseCase,
    private val deleteRemoteFavoriteUseCase: DeleteRemoteFavoriteUseCase,
    private val deleteAllFavoritesUseCase: DeleteAllFavoritesUseCase,
    private val filterFavoriteGamesUseCase: FilterFavoriteGamesUseCase,
    private val getUserAttractionUseCase: GetUserAttractionUseCase,
    private val updateUserAttractionUseCase: UpdateUserAttractionUseCase,
    private val stateRepository: AppStateRepository
) : BaseViewModel() {

    /**
     * Each trigger reruns its mapped use case only when a new value is set or posted; the Params
     * content is read only by the local game and favorite games mappings.
     */
    private val localFavoriteGameTrigger: MutableLiveData<Params> = MutableLiveData()
    private val localFavoriteIdsTrigger: MutableLiveData<Params> = MutableLiveData()
    private val remoteFavoriteIdsTrigger: MutableLiveData<Params> = MutableLiveData()
    private val favoriteGamesTrigger: MutableLiveData<Params> = MutableLiveData()
    /**
     * One token is shared by every remote call, and each public request, add or delete overwrites
     * it, so passing null makes later calls behave as signed out.
     */
    private var token: String? = null
        set(value) {
            // A non-null token means the user is signed in
            authorizedUser = value != null
            field = value
        }
    /**
     * Starts false and changes only through the token setter, so before any token is assigned the
     * fetched games are not copied into local storage.
     */
    private var authorizedUser = false
    /**
     * Replaced on every updateUserAttractionClicks call.
     */
    private var authorizationUserAttractionObserver: Observer<UserAttractionEntity>? = null

    /**
     * A null id maps to a null source, so the switchMap below stops emitting rather than showing a
     * stale game.
     */
    private val _localFavoriteGame =
        Transformations.map(localFavoriteGameTrigger) { params ->
            if (params.id != null) getLocalFavoriteGameUseCase.invoke(params.id) else null
        }

    private val _localFavoriteIds =
        Transformations.map(localFavoriteIdsTrigger) {
            getLocalFavoriteIdsUseCase.invoke(FavoriteType.GAME)
        }

    private val _remoteFavoriteIds =
        Transformations.map(remoteFavoriteIdsTrigger) {
            // Relies on token being non-null when this mapping runs; requestRemoteFavoriteIds
            // assigns it just before setting the trigger.
            getRemoteFavoriteIdsUseCase.invoke(token!!, FavoriteType.GAME)
        }

    private val _favoriteGames =
        Transformations.map(favoriteGamesTrigger) { params ->
            getFavoriteGamesUseCase.invoke(params.ids, params.lang)
        }

    /**
     * Each switchMap swaps to the newest result's LiveData, so data from an older request no
     * longer reaches observers.
     */
    val localFavoriteGame = Transformations.switchMap(_localFavoriteGame) { data -> data }
    val localFavoriteIds = Transformations.switchMap(_localFavoriteIds) { data -> data }
    val remoteFavoriteIds: LiveData<SingleEvent<List<String>>> =
        Transformations.switchMap(_remoteFavoriteIds) { data -> data.data }
    private val favoriteGames = Transformations.switchMap(_favoriteGames) { data -> data.data }
    /**
     * peekContent reads the games without consuming the SingleEvent. For signed-in users the
     * fetched games are written to the local store before being filtered into expandable groups.
     */
    val favoriteGamesItems: LiveData<MutableList<ExpandableGroup<*>>> =
        Transformations.switchMap(favoriteGames) { data ->
            val games: List<Game> = data.peekContent()
            if (authorizedUser) {
                addLocalFavoriteGameUseCase.invoke(games.map { ShortGameData(it.tournament, it) })
            }
            return@switchMap filterFavoriteGamesUseCase.invoke(games)
        }
    /**
     * Taken from the same _favoriteGames result as the items, so the status always belongs to the
     * latest request.
     */
    val networkState: LiveData<NetworkState> =
        Transformations.switchMap(_favoriteGames) { data -> data.networkState }
    /**
     * Created on first access with no locking, because of LazyThreadSafetyMode.NONE.
     */
    val liveEvents: LiveData<List<LiveMatchEvent>> by lazy(LazyThreadSafetyMode.NONE) {
        stateRepository.getSavedLiveEvents()
    }

    /**
     * Only For logged out users
     */
    private fun updateUserAttractionClicks() {
        val observableAttraction =
            getUserAttractionUseCase.invoke(UserAttractionType.AUTHORIZATION)
        // The observer detaches on its first value, so each call raises clicks by exactly one, for
        // example from 4 to 5.
        authorizationUserAttractionObserver =
            object : Observer<UserAttractionEntity> {
                override fun onChanged(attraction: UserAttractionEntity) {
                    // Removes itself, not a newer observer that a second quick add stored
                    observableAttraction.removeObserver(this)
                    val userAttraction = createUserAttraction(attraction)
                    userAttraction.clicks = userAttraction.clicks + 1
                    updateUserAttractionUseCase.invoke(userAttraction)
                }
            }
        observableAttraction.observeForever(authorizationUserAttractionObserver!!)
    }

    private fun deleteAlarmIfExists(context: Context, id: String) {
        AlarmUtil(context).cancel(id)
    }

    private fun scheduleAlarmIfNeeded(game: ShortGameData, context: Context) {
        // Alarms are set only for games that have not started, that is planned or results-only
        // states.
        if (game.state == State.RESULTS_ONLY || game.state == State.PLANNED) {
            // one hour before the game starts
            val hourMills = game.date.toMills() - 3600000L
            if (System.currentTimeMillis() < hourMills) {
                AlarmUtil(context).scheduleAlarm(
                    game.id,
                    hourMills,
                    game.hostTeam.name + " - " + game.guestTeam.name,
                    context.getString(R.string.notification_game_before_one_hour),
                    game.tournamentName
                )
            }
        }
    }

    /**
     * postValue can be called from any thread, but several posts before dispatch collapse into the
     * last one.
     */
    fun requestLocalFavoriteIds() {
        localFavoriteIdsTrigger.postValue(Params())
    }

    fun requestRemoteFavoriteIds(token: String) {
        this.token = token
        // Direct assignment requires the main thread and dispatches right away, after the token is
        // stored for the mapping above.
        remoteFavoriteIdsTrigger.value = Params()
    }

    fun requestLocalFavorite(id: String) {
        localFavoriteGameTrigger.postValue(Params(id))
    }

    fun requestFavorites(token: String?, params: Params) {
        this.token = token
        // params.ids and params.lang are what the favorite games mapping passes to the use case.
        favoriteGamesTrigger.value = params
    }

    fun addFavorite(context: Context?, game: ShortGameData, token: String?) {
        Analytics.log(AnalyticsFields.Events.FAV_ADD_MATCH, Pair(AnalyticsFields.Params.DATA, game.id))
        this.token = token
        // The local add happens whether or not the user is signed in; the remote add follows only
        // when a token is present.
        addLocalFavoriteGameUseCase.invoke(game)
        if (authorizedUser) {
            addRemoteFavoriteUseCase.invoke(token!!, game.id, FavoriteType.GAME)
            // The alarm is skipped when no context is given, but the remote add still happens.
            context?.let { scheduleAlarmIfNeeded(game, it) }
        } else {
            updateUserAttractionClicks()
        }
    }

    fun addOrRemoveFavorite(context: Context, game: ShortGameData, token: String?) {
        // Uses the last cached value. If localFavoriteIds is unobserved or not loaded yet, the
        // list is empty and the game is always added.
        val localIds = localFavoriteIds.value ?: emptyList()
        if (localIds.contains(game.id)) {
            deleteFavorite(context, game, token)
        } else {
            addFavorite(context, game, token)
        }
    }

    /**
     * Sends a batch to the remote store only; the local store and alarms are not touched.
     */
    fun addRemoteFavorites(ids: List<String>, token: String) {
        Analytics.log(AnalyticsFields.Events.FAV_ADD_MATCHES, Pair(AnalyticsFields.Params.DATA, ids.toString()))
        this.token = token
        addRemoteFavoriteUseCase.invoke(token, ids, FavoriteType.GAME)
    }

    /**
     * The returned Job lets the caller wait for or cancel the wipe, which runs in the IO context.
     */
    fun deleteAll(): Job =
        uiScope.launch {
            withIOContext { deleteAllFavoritesUseCase.invoke() }
        }

    fun deleteFavorite(context: Context?, game: ShortGameData, token: String?) {
        Analytics.log(AnalyticsFields.Events.FAV_REMOVE_MATCH, Pair(AnalyticsFields.Params.DATA, game.id))
        this.token = token
        // The local delete always runs. The remote delete and alarm cancel need both a token and a
        // context.
        deleteLocalFavoriteUseCase.invoke(game.id, FavoriteType.GAME)
        if (authorizedUser && context != null) {
            deleteRemoteFavoriteUseCase.invoke(token!!, game.id, FavoriteType.GAME)
            deleteAlarmIfExists(context, game.id)
        }
    }

    fun retry() {
        // Does nothing until requestFavorites has produced a result.
        _favoriteGames.value?.retry()
    }

    /**
     * Defaults let each request fill only the fields it uses: id for a single local game, ids and
     * lang for the favorite games fetch.
     */
    data class Params(
        val id: String? = null,
        val ids: List<String> = emptyList(),
        val lang: String = ""
    )
}
