/*
 * Shows the user's favorite games in an expandable list grouped by tournament, with live updates,
 * swipe-to-remove and pull-to-refresh. onActivityCreated sets up the view, then the view model,
 * then asks for favorite ids, so the lateinit viewModel is assigned before any request uses it.
 * Authorized users get their ids from a remote source and others from a local one. Either observer
 * passes the ids to updateViewWithFavorites, which shows the empty state or requests the games.
 * The resulting groups reach update, which fills the adapter and expands every group, while live
 * events and clock ticks refresh rows in place.
 */
package score777.slg.com.score777.ui.favorites.games

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.slag.app.network.SocketController
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.R
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.extension.language
import com.dorbeno.app.ui.utils.SingleEvent
import org.jetbrains.annotations.NotNull
import score777.slg.com.score777.extensions.prepareLastUpdateDelayToast
import score777.slg.com.score777.ui.allgames.OnClockTickListener
import score777.slg.com.score777.ui.common.BaseRecyclerViewItemTouchCallback
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.GameChildItemViewHolder
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToGameDetails
import score777.slg.com.score777.ui.utils.navigateToTournamentDetails

class GamesFragment : MainFragment(score777.slg.com.score777.R.layout.fragment_favorites_by_type),
    MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>,
    FragmentUiContract, OnFavoriteGameClickListener, OnClockTickListener {

    /**
     * Rebinds every row with a full data-set change, so any time-dependent text in the rows is
     * redrawn without adding or removing items.
     */
    override fun countdownAlarm() {
        favoritesAdapter.notifyDataSetChanged()
    }

    /**
     * Assigned only at the end of setupViewModel. request, retry and the add and delete callbacks
     * all read it, so none of them may run before that.
     */
    lateinit var viewModel: FavoriteGamesViewModel

    /**
     * The fragment serves as both the click listener and the clock tick listener. The adapter also
     * holds the favorite id collection that onDeleteFavoriteGameClicked edits.
     */
    private val favoritesAdapter = MultiTypesExpandableAdapter(this, onClockTickListener =
    this@GamesFragment)

    /**
     * Attached only for users who are not authorized. It must match requestFavoriteIds, which then
     * asks for local ids.
     */
    private val localFavoriteIdsObserver = Observer<List<String>> { ids ->
        debug(this, "localFavoriteIdsObserver: $ids")
        updateViewWithFavorites(ids)
    }

    /**
     * The content is read with peekContent each time the observer fires, not only on the first
     * delivery, so every delivery leads to a new update.
     */
    private val remoteFavoriteIdsObserver = Observer<SingleEvent<List<String>>> { event ->
        debug(this, "remoteFavoriteIdsObserver: $event")
        updateViewWithFavorites(event.peekContent())
    }

    /**
     * Any state other than LOADING, error states included, stops the refresh spinner. LOADING
     * leaves the spinner as it is and never starts it.
     */
    private val networkStateObserver = Observer<NetworkState> { networkState ->
        debug(this, "networkStateObserver: $networkState")
        if (networkState != NetworkState.LOADING) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                    false
        }
    }

    private val favoriteGamesItemsObserver = Observer<List<ExpandableGroup<*>>> { groups ->
        debug(this, "favoriteGamesItemsObserver: $groups")
        update(groups)
    }

    /**
     * Hides the progress indicator shown by requestFavoriteIds. For null or empty input, the list
     * is hidden, the empty view is shown and pull-to-refresh is disabled. An empty list still
     * reaches the adapter, which clears it, while null leaves the adapter's data untouched.
     */
    private fun update(games: List<ExpandableGroup<*>>?) {
        hideProgressIndicator()
        val isEmpty = games.isNullOrEmpty()
        requireView().findViewById<RecyclerView>(R.id.items_recycler_view).setVisibleOrGone(!isEmpty)
        requireView().findViewById<View>(R.id.empty_games_view).setVisibleOrGone(isEmpty)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled =
                !isEmpty
        games?.let {
            favoritesAdapter.prepareMainDataSource(it)
            // Expand every tournament group
            favoritesAdapter.toggleAllGroupsWith { true }
        }
    }

    /**
     * Each batch of live events goes to the adapter in one call, together with the flag true.
     */
    private val liveEventsObserver = Observer<List<LiveMatchEvent>> { list ->
        debug(this, "liveEventsObserver: $list")
        favoritesAdapter.liveMatchesUpdate(list, true)
    }

    /**
     * Navigates only while the fragment has a view and the child is a game row. Other child types
     * are ignored.
     */
    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug(this, "onChildItemClicked: $child")
        view?.let {
            if (child is GameChildItem) {
                navigateToGameDetails(child.game.id, child.game.tournamentName)
            }
        }
    }

    /**
     * Only tournament groups open details. Any other group type does nothing.
     */
    override fun onGroupItemClicked(group: ExpandableGroup<*>) {
        debug(this, "onGroupItemClicked: $group")
        view?.let {
            if (group is GamesTournamentGroupItem) {
                navigateToTournamentDetails(group.id, group.title, group.eSport)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        with(Analytics) { activity.logWithName(
            AnalyticsFields.Events.SCREEN_FAVORITES,
            AnalyticsFields.Params.TAB to AnalyticsFields.FavoriteTab.GAMES.name
        ) }
    }

    override fun serviceConnected(@NotNull socketController: SocketController) {
        socketController.startListeningAllMatches()
    }

    /**
     * Builds parameters from the current language and the given ids. The stored token is passed
     * even when it is null.
     */
    private fun request(favoriteIds: List<String>) = viewModel.requestFavorites(
        SlgApplication.instance.sharedPrefs.token, FavoriteGamesViewModel.Params(
            lang = language(),
            ids = favoriteIds
        )
    )

    /**
     * The progress indicator stays until update runs. The branch must match the one in
     * setupViewModel, because only the observer for the chosen source is attached.
     */
    private fun requestFavoriteIds() {
        showProgressIndicator()
        if (SlgApplication.instance.authorizedUser()) {
            viewModel.requestRemoteFavoriteIds(SlgApplication.instance.sharedPrefs.token!!)
        } else {
            viewModel.requestLocalFavoriteIds()
        }
    }

    /**
     * Observers are attached to the view lifecycle owner, so they stop when the view is destroyed.
     * The field is set only after every observer is registered.
     */
    override fun setupViewModel() {
        val viewModel =
                ViewModelProvider(
                    this@GamesFragment,
                    viewModelFactory()
                )[FavoriteGamesViewModel::class.java]
        if (SlgApplication.instance.authorizedUser()) {
            viewModel.remoteFavoriteIds.reobserve(viewLifecycleOwner, remoteFavoriteIdsObserver)
        } else {
            viewModel.localFavoriteIds.reobserve(viewLifecycleOwner, localFavoriteIdsObserver)
        }
        viewModel.networkState.reobserve(viewLifecycleOwner, networkStateObserver)
        viewModel.favoriteGamesItems.reobserve(viewLifecycleOwner, favoriteGamesItemsObserver)
        viewModel.liveEvents.reobserve(viewLifecycleOwner, liveEventsObserver)
        this.viewModel = viewModel
    }

    /**
     * Runs before setupViewModel. The refresh listener reads viewModel only when the user pulls,
     * which happens later.
     */
    override fun setupView() {
        requireView().findViewById<RecyclerView>(R.id.items_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = favoritesAdapter.apply {
                setOnChildItemClickListener(this@GamesFragment)
            }
            ItemTouchHelper(
                object : BaseRecyclerViewItemTouchCallback(context) {
                    override fun getMovementFlags(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder
                    ): Int = if (viewHolder is GameChildItemViewHolder) {
                        super.getMovementFlags(recyclerView, viewHolder)
                    } else {
                        // ACTION_STATE_IDLE is 0, which gives tournament headers no drag or swipe
                        // directions. Only game rows can be swiped.
                        ItemTouchHelper.ACTION_STATE_IDLE
                    }

                    // Swiping a game row removes it from favorites
                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                        (viewHolder.itemView.tag as? GameChildItem)?.run {
                            // Nothing is removed unless the swiped row's tag holds a
                            // GameChildItem.
                            onDeleteFavoriteGameClicked(game)
                        }
                    }
                }
            ).attachToRecyclerView(this)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Reloads through the view model. networkStateObserver turns the spinner off
                    // once the state is no longer LOADING.
                    viewModel.retry()
                }
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: view, then view model with its observers, then the first request.
        setupView()
        setupViewModel()
        requestFavoriteIds()
    }

    override fun onAddFavoriteGameClicked(@NotNull game: ShortGameData) {
        viewModel.addFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    /**
     * Removes the id from the adapter's collection and at once asks again for the remaining ids,
     * without waiting for the deletion. For example, with favorites a, b and c, deleting b
     * requests [a, c]. Unlike updateViewWithFavorites, this sends a request even when no ids
     * remain.
     */
    override fun onDeleteFavoriteGameClicked(@NotNull game: ShortGameData) {
        viewModel.deleteFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
        val favoriteGamesIds = favoritesAdapter.favoriteGamesIds
        favoriteGamesIds.remove(game.id)
        request(favoriteGamesIds.toList())
    }

    /**
     * With no ids, no request is sent and the empty state is shown. The adapter still receives the
     * ids, a null list as an empty one.
     */
    private fun updateViewWithFavorites(ids: List<String>?) {
        if (ids.isNullOrEmpty()) {
            update(emptyList())
        } else {
            request(ids)
        }
        favoritesAdapter.updateFavoriteGamesIds(ids.orEmpty())
    }

    companion object {
        fun newInstance() = GamesFragment()
    }

    /**
     * Shows a toast built from diff, but only while a context is available.
     */
    override fun onClockTicked(diff: Int) {
        context?.run {
            prepareLastUpdateDelayToast(diff).show()
        }
    }
}
