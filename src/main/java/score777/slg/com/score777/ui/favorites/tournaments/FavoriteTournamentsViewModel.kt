/*
 * Backs a favorite-tournaments screen by holding three LiveData chains (local favorite ids, remote
 * favorite ids and favorite tournament details) and by adding or deleting favorites. Each chain
 * maps a trigger to a use-case result and then switches to that result's LiveData. A new request
 * therefore starts only when the trigger gets a value and the chain is observed. The add, delete
 * and request methods pass their token to setToken before doing anything else. Local storage is
 * always updated, and the remote calls run only when that token is non-null.
 */
package score777.slg.com.score777.ui.favorites.tournaments

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.domain.favorites.AddRemoteFavoriteUseCase
import com.dorbeno.app.domain.favorites.DeleteLocalFavoriteUseCase
import com.dorbeno.app.domain.favorites.DeleteRemoteFavoriteUseCase
import com.dorbeno.app.domain.favorites.GetLocalFavoriteIdsUseCase
import com.dorbeno.app.domain.favorites.GetRemoteFavoriteIdsUseCase
import com.dorbeno.app.domain.favorites.tournament.AddLocalFavoriteTournamentUseCase
import com.dorbeno.app.domain.favorites.tournament.FilterFavoriteTournamentsUseCase
import com.dorbeno.app.domain.favorites.tournament.GetFavoriteTournamentsUseCase
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.Tournament

/**
 * User favorite tournament list view model
 */
class FavoriteTournamentsViewModel(
	private val getFavoriteTournamentsUseCase: GetFavoriteTournamentsUseCase,
	private val getLocalFavoriteIdsUseCase: GetLocalFavoriteIdsUseCase,
	private val getRemoteFavoriteIdsUseCase: GetRemoteFavoriteIdsUseCase,
	private val addLocalFavoriteTournamentUseCase: AddLocalFavoriteTournamentUseCase,
	private val addRemoteFavoriteUseCase: AddRemoteFavoriteUseCase,
	private val deleteLocalFavoriteUseCase: DeleteLocalFavoriteUseCase,
	private val deleteRemoteFavoriteUseCase: DeleteRemoteFavoriteUseCase,
	private val filterFavoriteTournamentsUseCase: FilterFavoriteTournamentsUseCase
) : BaseViewModel() {
	/**
	 * Only the favorite-tournaments chain reads ids and lang. The other triggers receive a default
	 * instance just to fire.
	 */
	data class Params(
		val id: String? = null,
		val ids: List<String> = emptyList(),
		val lang: String = ""
	)

	private val localFavoriteIdsTrigger = MutableLiveData<Params>()

	private val remoteFavoriteIdsTrigger = MutableLiveData<Params>()

	private val favoriteTournamentsTrigger = MutableLiveData<Params>()

	/**
	 * Only setToken writes this field and _authorizedUser, so both reflect the token of the most
	 * recent add, delete or request call.
	 */
	private var _token: String? = null
	private var _authorizedUser: Boolean = false
	private val _localFavoriteIds = Transformations.map(localFavoriteIdsTrigger) {
		getLocalFavoriteIdsUseCase.invoke(FavoriteType.TOURNAMENT)
	}
	private val _remoteFavoriteIds = Transformations.map(remoteFavoriteIdsTrigger) {
		// requestRemoteFavoriteIds stores its non-null token just before setting this trigger, and
		// this lambda reads it back through _token.
		getRemoteFavoriteIdsUseCase.invoke(_token!!, FavoriteType.TOURNAMENT)
	}
	private val _favoriteTournaments = Transformations.map(favoriteTournamentsTrigger) {
		getFavoriteTournamentsUseCase.invoke(it.ids, it.lang)
	}

	val localFavoriteIds: LiveData<List<String>> = Transformations.switchMap(_localFavoriteIds) { it }
	/**
	 * The remote result exposes its ids wrapped in SingleEvent, and that wrapper is passed
	 * straight through to observers.
	 */
	val remoteFavoriteIds: LiveData<SingleEvent<List<String>>> = Transformations.switchMap(_remoteFavoriteIds) { it.data }
	private val favoriteTournaments = Transformations.switchMap(_favoriteTournaments) { it.data }

	// open live data for fragments
	val favoriteTournamentsItems: LiveData<List<ItemMarker>> = Transformations.switchMap(favoriteTournaments) {
		// peekContent reads the list without consuming the event, so other readers of the same
		// SingleEvent still see it.
		val list = it.peekContent()

		// For authorized users, each loaded batch is also written to local favorites before
		// filtering. This keeps the local id list in step with the server.
		if (_authorizedUser) {
			addLocalFavoriteTournamentUseCase(list)
		}

		filterFavoriteTournamentsUseCase(list)
	}

	/**
	 * Switches on the same result object as favoriteTournaments, so the network state always
	 * belongs to the latest tournament request.
	 */
	val networkState: LiveData<NetworkState> = Transformations.switchMap(_favoriteTournaments) { it.networkState }

	/**
	 * Add tournament to favorite
	 *
	 * @param tournamentOverviewResponse tournament value as [GetTournamentOverviewResponse]
	 * @param token
	 */
	fun addFavorite(
		tournamentOverviewResponse: GetTournamentOverviewResponse,
		token: String?
	) {
		Analytics.log(
			AnalyticsFields.Events.FAV_ADD_TOURNAMENT,
			AnalyticsFields.Params.DATA to tournamentOverviewResponse.id
		)

		// _authorizedUser is set from this same token, so token!! below is reached only when token
		// is non-null.
		setToken(token)
		addLocalFavoriteTournamentUseCase(tournamentOverviewResponse)
		if (_authorizedUser) {
			addRemoteFavoriteUseCase(
				token!!,
				tournamentOverviewResponse.id,
				FavoriteType.TOURNAMENT
			)
		}
	}

	/**
	 * Add tournament to favorite
	 *
	 * @param tournament tournament value as [Tournament]
	 * @param token
	 */
	fun addFavorite(
		tournament: Tournament,
		token: String?
	) {
		Analytics.log(
			AnalyticsFields.Events.FAV_ADD_TOURNAMENT,
			AnalyticsFields.Params.DATA to tournament.id
		)

		setToken(token)
		addLocalFavoriteTournamentUseCase(tournament)
		if (_authorizedUser) {
			addRemoteFavoriteUseCase(
				token!!,
				tournament.id,
				FavoriteType.TOURNAMENT
			)
		}
	}

	/**
	 * Removes the tournament from favorites if it is in the local favorite list, adds it otherwise
	 *
	 * @param context
	 * @param tournamentOverviewResponse tournament value as a [GetTournamentOverviewResponse]
	 * @param token
	 */
	fun addOrRemoveFavorite(
		context: Context,
		tournamentOverviewResponse: GetTournamentOverviewResponse,
		token: String?
	) {
		// value is null until requestLocalFavoriteIds has produced ids for an active observer.
		// orEmpty then treats the tournament as not a favorite, so the call adds it.
		if (localFavoriteIds.value.orEmpty().contains(tournamentOverviewResponse.id)) {
			deleteFavorite(context, tournamentOverviewResponse.id, token)
		} else {
			addFavorite(tournamentOverviewResponse, token)
		}
	}

	/**
	 * Add a list of tournament remote favorites
	 *
	 * @param ids
	 * @param token
	 */
	fun addRemoteFavorites(
		ids: List<String>,
		token: String
	) {
		Analytics.log(
			AnalyticsFields.Events.FAV_ADD_TOURNAMENTS,
			AnalyticsFields.Params.DATA to ids.toString()
		)

		setToken(token)
		addRemoteFavoriteUseCase(token, ids, FavoriteType.TOURNAMENT)
	}

	/**
	 * Deletes a tournament from favorites
	 *
	 * @param context
	 * @param tournamentId tournament id
	 * @param token
	 */
	fun deleteFavorite(
		context: Context?,
		tournamentId: String,
		token: String?
	) {
		Analytics.log(
			AnalyticsFields.Events.FAV_REMOVE_TOURNAMENT,
			AnalyticsFields.Params.DATA to tournamentId
		)

		setToken(token)
		deleteLocalFavoriteUseCase(tournamentId, FavoriteType.TOURNAMENT)
		// Unlike the add paths, remote deletion also needs a non-null context. With a null context
		// only the local copy is removed.
		if (_authorizedUser && context != null) {
			deleteRemoteFavoriteUseCase(
				token!!,
				tournamentId,
				FavoriteType.TOURNAMENT
			)
		}
	}

	/**
	 * Loads user favorites
	 *
	 * @param token
	 * @param params
	 */
	fun requestFavorites(token: String?, params: Params) {
		setToken(token)
		// Setting value directly must happen on the main thread. It replaces the previous
		// request's result, so networkState and retry follow the new one.
		favoriteTournamentsTrigger.value = params
	}

	/**
	 * Loads locally stored favorites
	 *
	 */
	fun requestLocalFavoriteIds() {
		// postValue lets this be called from any thread, and the trigger fires on the main thread
		// later.
		localFavoriteIdsTrigger.postValue(Params())
	}

	/**
	 * Loads favorites from the server
	 *
	 * @param token
	 */
	fun requestRemoteFavoriteIds(token: String) {
		setToken(token)
		remoteFavoriteIdsTrigger.value = Params()
	}

	/**
	 * Attempts to re-request a load of user favorites.
	 */
	fun retry() {
		// This does nothing if no tournament request has produced a result yet. Otherwise it
		// retries the latest request.
		_favoriteTournaments.value?.retry()
	}

	/**
	 * The authorization flag is derived purely from the token being non-null. Passing null makes
	 * the following remote steps skip.
	 */
	private fun setToken(token: String?) {
		_authorizedUser = token != null
		_token = token
	}
}
