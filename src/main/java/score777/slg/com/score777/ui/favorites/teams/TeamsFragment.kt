/*
 * Shows the user's favorite teams as a list. Favorite ids come from the server for signed-in users
 * and from local storage otherwise, and the view model is then asked for the team items that match
 * those ids. onActivityCreated sets up the views first, then subscribes the observers, then
 * requests the ids, so the first id emission finds the adapter and view model ready. Id emissions
 * pass through updateViewWithFavorites into request, and the resulting items reach update, which
 * switches between the list and the empty view. Removing a favorite, by button or by swipe,
 * deletes it in the view model and re-requests the remaining ids.
 */
package score777.slg.com.score777.ui.favorites.teams

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.OnItemClickListener
import com.dorbeno.app.R
import com.dorbeno.app.SlgApplication.Companion.instance
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.TeamItem
import com.dorbeno.app.extension.language
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.TeamShort

import score777.slg.com.score777.ui.common.BaseRecyclerViewItemTouchCallback
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesAdapter
import score777.slg.com.score777.ui.common.TeamItemViewHolder
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToTeamDetails

class TeamsFragment : MainFragment(score777.slg.com.score777.R.layout.fragment_favorites_by_type), FragmentUiContract,
    OnFavoriteTeamClickListener, OnItemClickListener {

    /**
     * Assigned in setupViewModel. Any handler that runs before onActivityCreated would hit an
     * uninitialized lateinit property and throw.
     */
    internal lateinit var favoriteTeamsViewModel: FavoriteTeamsViewModel

    /**
     * The fragment is passed as the favorite-click listener, so the add and delete actions inside
     * rows call back into onAddFavoriteTeamClicked and onDeleteFavoriteTeamClicked.
     */
    private val favoritesAdapter = MultiTypesAdapter(onFavoriteTeamClickListener = this)

    private val localFavoriteIdsObserver = Observer<List<String>> {
        debug("localFavoriteIdsObserver: $it")
        updateViewWithFavorites(it)
    }
    private val remoteFavoriteIdsObserver = Observer<SingleEvent<List<String>>> {
        debug("remoteFavoriteIdsObserver: $it")
        // The ids are read with peekContent on every emission, and the list is rebuilt each time.
        val favorites = it.peekContent()
        updateViewWithFavorites(favorites)
    }
    private val networkStateObserver = Observer<NetworkState> {
        debug("networkStateObserver: $it")
        // The refresh spinner stops once the state is anything other than LOADING, so both success
        // and failure end it.
        if (it != NetworkState.LOADING) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }
    private val favoriteTeamsItemsObserver = Observer<List<ItemMarker>> {
        debug("favoriteTeamsItemsObserver: $it")
        update(teams = it)
    }

    companion object {
        fun newInstance() = TeamsFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()
        // These must run in this order. Requesting ids before setupViewModel would touch the
        // uninitialized view model.
        requestFavoriteIds()
    }

    override fun onAddFavoriteTeamClicked(team: TeamShort) {
        favoriteTeamsViewModel.addFavorite(team, instance.sharedPrefs.token)
    }

    override fun onDeleteFavoriteTeamClicked(team: TeamShort) {
        favoriteTeamsViewModel.deleteFavorite(
            requireContext(),
            team,
            instance.sharedPrefs.token
        )
        // apply returns the adapter's own collection, so remove changes it in place. A copy then
        // goes to request. For example, ids a, b, c with b deleted request a and c.
        val remainingFavoriteIds = favoritesAdapter.favoriteIds.apply {
            remove(team.id)
        }
        request(remainingFavoriteIds.toList())
    }

    override fun onItemClicked(item: ItemMarker) {
        debug("onItemClicked: $item")
        // Navigation is skipped once the view has been destroyed.
        if (view == null) return

        // Only TeamItem rows navigate. Any other ItemMarker click is ignored.
        when (item) {
            is TeamItem -> {
                navigateToTeamDetails(item.team.id, item.team.name)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        with(Analytics) { activity.logWithName(
            AnalyticsFields.Events.SCREEN_FAVORITES, Pair(AnalyticsFields.Params.TAB, AnalyticsFields.FavoriteTab.TEAMS.name)
        ) }
    }

    override fun setupView() {
        val itemsList = view!!.findViewById<RecyclerView>(R.id.items_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

            favoritesAdapter.setOnItemClickedListener(this@TeamsFragment)
            adapter = favoritesAdapter
        }

        // Swiping a team row removes it from favorites
        val swipeHandler =
            object : BaseRecyclerViewItemTouchCallback(itemsList.context) {
                override fun getMovementFlags(
                    recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
                ): Int {
                    // Only team rows can be dragged or swiped. Returning 0 turns off both for
                    // headers and any other row types.
                    return if (viewHolder is TeamItemViewHolder) {
                        super.getMovementFlags(recyclerView, viewHolder)
                    } else {
                        0
                    }
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The row's data is taken from the item view's tag. If the tag is not a
                    // TeamItem, the swipe deletes nothing.
                    val item = viewHolder.itemView.tag as? TeamItem
                    if (item != null) {
                        onDeleteFavoriteTeamClicked(item.team)
                    }
                }
            }
        ItemTouchHelper(swipeHandler).attachToRecyclerView(itemsList)

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).apply {
            setOnRefreshListener {
                // A pull-to-refresh retries the view model's last load instead of fetching the
                // favorite ids again.
                favoriteTeamsViewModel.retry()
            }
        }
    }

    override fun setupViewModel() {
        favoriteTeamsViewModel =
            ViewModelProvider(this, viewModelFactory).get(FavoriteTeamsViewModel::class.java)

        // The id source is chosen once, by login state at setup time, and only that LiveData is
        // observed. All observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed.
        viewLifecycleOwner.run {
            if (instance.authorizedUser()) {
                favoriteTeamsViewModel.remoteFavoriteIds.reobserve(this, remoteFavoriteIdsObserver)
            } else {
                favoriteTeamsViewModel.localFavoriteIds.reobserve(this, localFavoriteIdsObserver)
            }
            favoriteTeamsViewModel.networkState.reobserve(this, networkStateObserver)
            favoriteTeamsViewModel.favoriteTeamsItems.reobserve(this, favoriteTeamsItemsObserver)
        }
    }

    private fun requestFavoriteIds() {
        showProgressIndicator()
        if (instance.authorizedUser()) {
            // If a signed-in user has no stored token, this throws instead of falling back to
            // local ids.
            instance.sharedPrefs.token
                ?.let { favoriteTeamsViewModel.requestRemoteFavoriteIds(it) }
                ?: throw NullPointerException()
        } else {
            favoriteTeamsViewModel.requestLocalFavoriteIds()
        }
    }

    private fun updateViewWithFavorites(favorites: List<String>) {
        // An empty id list shows the empty state at once, without asking the view model for items.
        if (favorites.isNullOrEmpty()) {
            update(teams = listOf())
        } else {
            request(favorites)
        }
        // The adapter's ids are replaced even when the list is empty, so the delete path always
        // works on the latest set.
        favoritesAdapter.updateFavoriteIds(favorites)
    }

    private fun request(favorites: List<String>) {
        favoriteTeamsViewModel.requestFavorites(
            instance.sharedPrefs.token,
            FavoriteTeamsViewModel.Params(ids = favorites, lang = language())
        )
    }

    /**
     * A null list still hides the progress indicator and shows the empty view, but it leaves the
     * adapter's current items unchanged.
     */
    private fun update(teams: List<ItemMarker>?) {
        hideProgressIndicator()

        val isEmpty = teams.isNullOrEmpty()
        view!!.findViewById<RecyclerView>(R.id.items_recycler_view).setVisibleOrGone(!isEmpty)
        view!!.findViewById<View>(R.id.empty_games_view).setVisibleOrGone(isEmpty)
        // Pull-to-refresh is disabled while the list is empty, so it only works when at least one
        // row is shown.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = (!isEmpty)

        teams?.let { favoritesAdapter.updateItems(it) }
    }
}
