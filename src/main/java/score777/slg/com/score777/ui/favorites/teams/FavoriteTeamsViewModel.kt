/*
 * Turns request calls into LiveData chains for a favorite-teams screen: each request method sets a
 * trigger, Transformations.map runs a use case on it, and switchMap unwraps the result for
 * observers. Most public methods store the token first, and that shared token and authorizedUser
 * state decides whether the remote calls run. Fetched teams are saved locally for signed-in users
 * and then filtered for display. Adding and deleting update local storage first and reach the
 * server only when signed in.
 */
package score777.slg.com.score777.ui.favorites.teams

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.domain.favorites.AddRemoteFavoriteUseCase
import com.dorbeno.app.domain.favorites.DeleteLocalFavoriteUseCase
import com.dorbeno.app.domain.favorites.DeleteRemoteFavoriteUseCase
import com.dorbeno.app.domain.favorites.GetLocalFavoriteIdsUseCase
import com.dorbeno.app.domain.favorites.GetRemoteFavoriteIdsUseCase
import com.dorbeno.app.domain.favorites.teams.AddLocalFavoriteTeamUseCase
import com.dorbeno.app.domain.favorites.teams.FilterFavoriteTeamsUseCase
import com.dorbeno.app.domain.favorites.teams.GetFavoriteTeamsUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.TeamShort

class FavoriteTeamsViewModel(
    private val getFavoriteTeamsUseCase: GetFavoriteTeamsUseCase,
    private val getLocalFavoriteIdsUseCase: GetLocalFavoriteIdsUseCase,
    private val getRemoteFavoriteIdsUseCase: GetRemoteFavoriteIdsUseCase,
    private val addLocalFavoriteTeamUseCase: AddLocalFavoriteTeamUseCase,
    private val addRemoteFavoriteUseCase: AddRemoteFavoriteUseCase,
    private val deleteLocalFavoriteUseCase: DeleteLocalFavoriteUseCase,
    private val deleteRemoteFavoriteUseCase: DeleteRemoteFavoriteUseCase,
    private val filterFavoriteTeamsUseCase: FilterFavoriteTeamsUseCase,
) : BaseViewModel() {

    /**
     * Read by the remote-ids map whenever its trigger fires, so it must be set before that trigger
     * is assigned.
     */
    private var token: String? = null
    private var authorizedUser: Boolean = false

    // A non-null token marks the user as signed in
    private fun setToken(token: String?) {
        authorizedUser = token != null
        this.token = token
    }

    /**
     * The ids and lang fields feed the teams request; the calls that only trigger a request pass
     * the defaults.
     */
    data class Params(
        val id: String? = null,
        val ids: List<String> = emptyList(),
        val lang: String = ""
    )

    private val localFavoriteIdsTrigger = MutableLiveData<Params>()
    fun requestLocalFavoriteIds() {
        /**
         * postValue can be called from a background thread, but the value arrives later on the
         * main thread, unlike the direct assignment the other triggers use.
         */
        localFavoriteIdsTrigger.postValue(Params())
    }

    private val remoteFavoriteIdsTrigger = MutableLiveData<Params>()
    fun requestRemoteFavoriteIds(token: String) {
        // The token is stored before the trigger is set because the map below asserts it is
        // non-null when the trigger fires.
        setToken(token)
        remoteFavoriteIdsTrigger.value = Params()
    }

    private val favoriteTeamsTrigger = MutableLiveData<Params>()
    fun requestFavorites(token: String?, params: Params) {
        setToken(token)
        favoriteTeamsTrigger.value = params
    }

    private val _localFavoriteIds = Transformations.map(localFavoriteIdsTrigger) {
        getLocalFavoriteIdsUseCase(FavoriteType.TEAM)
    }
    /**
     * Unwraps the LiveData returned by the use case, so each new request replaces the previous
     * source.
     */
    val localFavoriteIds = Transformations.switchMap(_localFavoriteIds) { it }

    private val _remoteFavoriteIds = Transformations.map(remoteFavoriteIdsTrigger) {
        getRemoteFavoriteIdsUseCase(token!!, FavoriteType.TEAM)
    }
    val remoteFavoriteIds = Transformations.switchMap(_remoteFavoriteIds) { it.data }

    private val _favoriteTeams = Transformations.map(favoriteTeamsTrigger) {
        getFavoriteTeamsUseCase(it.ids, it.lang)
    }
    private val favoriteTeams = Transformations.switchMap(_favoriteTeams) { it.data }

    /**
     * For signed-in users the fetched list is saved locally before filtering, and the filtered
     * LiveData becomes the visible items.
     */
    val favoriteTeamsItems = Transformations.switchMap(favoriteTeams) {
        val list = it.peekContent()
        if (authorizedUser)
            addLocalFavoriteTeamUseCase(list)
        filterFavoriteTeamsUseCase(list)
    }

    /**
     * Reads the same request result as favoriteTeams, so the state follows the latest teams
     * request.
     */
    val networkState = Transformations.switchMap(_favoriteTeams) { it.networkState }

    fun retry() {
        // Does nothing until a teams request has been made, because the mapped value is still
        // null.
        _favoriteTeams.value?.retry()
    }

    fun addFavorite(team: TeamShort, token: String?) {
        setToken(token)

        val id = team.id
        // A team without an id is ignored entirely, including the analytics event.
        if (id != null) {
            Analytics.log(AnalyticsFields.Events.FAV_ADD_TEAM, AnalyticsFields.Params.DATA to id)
            addLocalFavoriteTeamUseCase(team)
            if (authorizedUser)
                addRemoteFavoriteUseCase(token!!, id, FavoriteType.TEAM)
        }
    }

    fun addOrRemoveFavorite(context: Context, team: TeamShort, token: String?) {
        // Checks the last emitted local id list; if nothing has been emitted yet, the empty list
        // makes this an add.
        if ((localFavoriteIds.value ?: emptyList()).contains(team.id))
            deleteFavorite(context, team, token)
        else
            addFavorite(team, token)
    }

    fun addRemoteFavorites(ids: List<String>, token: String) {
        // String interpolation logs the whole list as one value, for example ids a and b become
        // [a, b].
        Analytics.log(AnalyticsFields.Events.FAV_ADD_TEAMS, AnalyticsFields.Params.DATA to "$ids")

        setToken(token)

        addRemoteFavoriteUseCase(token, ids, FavoriteType.TEAM)
    }

    fun deleteFavorite(context: Context?, team: TeamShort, token: String?) {
        setToken(token)

        val id = team.id
        if (id != null) {
            Analytics.log(AnalyticsFields.Events.FAV_REMOVE_TEAM, AnalyticsFields.Params.DATA to id)
            deleteLocalFavoriteUseCase(id, FavoriteType.TEAM)
            // Remote deletion also needs a context, so a null context deletes only locally.
            if (authorizedUser && context != null)
                deleteRemoteFavoriteUseCase(token!!, team.id!!, FavoriteType.TEAM)
        }
    }
}
