/*
 * Shows the user's favorite tournaments as a list and keeps it in sync with their favorite ids.
 * onActivityCreated builds the list, creates the view model and observes one id source, then asks
 * for ids. The source is the server for a signed-in user and local storage otherwise. Each id list
 * either shows the empty state or triggers a request for tournament details, and the resulting
 * items replace the adapter contents. Swiping or deleting a row removes its id from the adapter's
 * id collection and requests the rest again, while pull-to-refresh delegates to the view model's
 * retry.
 */
package score777.slg.com.score777.ui.favorites.tournaments

import android.os.Bundle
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
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.TournamentItem
import com.dorbeno.app.extension.language
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Tournament
import kotlinx.android.synthetic.main.fragment_favorites_by_type.view.*
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseRecyclerViewItemTouchCallback
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesAdapter
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.teamdetails.TournamentItemViewHolder
import score777.slg.com.score777.ui.utils.navigateToTournamentDetails

class TournamentsFragment : MainFragment(R.layout.fragment_favorites_by_type),
    FragmentUiContract,
    OnFavoriteTournamentClickListener,
    OnItemClickListener {

    /**
     * The adapter's favoriteIds collection acts as the working set of ids, changed in place when a
     * tournament is deleted.
     */
    private val favoritesAdapter = MultiTypesAdapter(onFavoriteTournamentClickListener = this)

    /**
     * It is assigned in setupViewModel, which must run before any request, click or refresh
     * callback touches it.
     */
    private lateinit var favoriteTournamentsViewModel: FavoriteTournamentsViewModel

    private val localFavoriteIdsObserver = Observer<List<String>> { favoriteIds ->
        debug("localFavoriteIdsObserver: $favoriteIds")
        updateViewWithFavorites(favoriteIds)
    }

    private val remoteFavoriteIdsObserver = Observer<SingleEvent<List<String>>> { event ->
        debug("remoteFavoriteIdsObserver: $event")
        // The event's content is read through peekContent and then handled exactly like the local
        // id list.
        val favoriteIds = event.peekContent()
        updateViewWithFavorites(favoriteIds)
    }

    private val networkStateObserver = Observer<NetworkState> { state ->
        debug("networkStateObserver: $state")
        // Any state other than LOADING, success or failure, stops the refresh spinner.
        if (state != NetworkState.LOADING) {
            requireView().swipe_refresh_layout.isRefreshing = false
        }
    }

    private val favoriteTournamentsItemsObserver = Observer<List<ItemMarker>> { items ->
        debug("favoriteTournamentsItemsObserver: $items")
        update(items)
    }

    companion object {
        fun newInstance(): TournamentsFragment = TournamentsFragment()
    }


    /**
     * The token goes through as it is, unlike requestFavoriteIds which asserts it non-null, so
     * this path also serves users who are not signed in.
     */
    private fun request(favoriteIds: List<String>) {
        favoriteTournamentsViewModel.requestFavorites(
            SlgApplication.instance.sharedPrefs.token,
            FavoriteTournamentsViewModel.Params(
                ids = favoriteIds,
                lang = language()

            )
        )
    }

    /**
     * The source chosen here must match the LiveData observed in setupViewModel, since both use
     * the same authorization check.
     */
    private fun requestFavoriteIds() {
        showProgressIndicator()

        if (SlgApplication.instance.authorizedUser()) {
            favoriteTournamentsViewModel.requestRemoteFavoriteIds(SlgApplication.instance.sharedPrefs.token!!)
        } else {
            favoriteTournamentsViewModel.requestLocalFavoriteIds()
        }
    }

    /**
     * Null and empty are handled alike: the list is hidden, the empty view shown and
     * pull-to-refresh disabled. With null the adapter keeps its old items. With three items, the
     * list is shown and refresh is enabled.
     */
    private fun update(tournaments: List<ItemMarker>?) {
        hideProgressIndicator()

        val isEmpty = tournaments.isNullOrEmpty()
        requireView().items_recycler_view.setVisibleOrGone(!isEmpty)
        requireView().empty_games_view.setVisibleOrGone(isEmpty)
        requireView().swipe_refresh_layout.isEnabled = !isEmpty

        tournaments?.also {
            favoritesAdapter.updateItems(it)
        }
    }

    private fun updateViewWithFavorites(favoriteIds: List<String>?) {
        // Without ids no network request is made, and the empty state is shown directly.
        if (favoriteIds.isNullOrEmpty()) {
            update(emptyList())
        } else {
            request(favoriteIds)
        }

        // The adapter gets the ids in both branches, a null list as an empty one.
        favoritesAdapter.updateFavoriteIds(favoriteIds.orEmpty())
    }

    /**
     * The view must be set up before the view model observers fire, and the view model must exist
     * before requestFavoriteIds uses it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()

        requestFavoriteIds()
    }

    override fun onAddFavoriteTournamentClicked(tournament: Tournament) {
        favoriteTournamentsViewModel.addFavorite(tournament, SlgApplication.instance.sharedPrefs.token)
    }

    /**
     * The removal is sent to the view model and also applied locally. With ids [a, b, c], deleting
     * b requests [a, c]. Deleting the last id still calls request with an empty list, not update.
     */
    override fun onDeleteFavoriteTournamentClicked(tournament: Tournament) {
        favoriteTournamentsViewModel.deleteFavorite(requireContext(), tournament.id, SlgApplication.instance.sharedPrefs.token)
        // apply changes the adapter's own collection, and toList hands request a separate copy.
        val favoriteIds = favoritesAdapter.favoriteIds.apply {
            remove(tournament.id)
        }
        request(favoriteIds.toList())
    }

    override fun onItemClicked(item: ItemMarker) {
        debug("onItemClicked: $item")

        // A click that arrives after the view is gone does nothing.
        view?.let {
            if (item is TournamentItem) {
                val tournamentId = item.tournament.id
                val tournamentName = item.tournament.name
                navigateToTournamentDetails(
                    tournamentId,
                    tournamentName,
                    item.tournament.games?.firstOrNull()?.esport
                )
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume logs the favorites screen with the LEAGUES tab.
        with(Analytics) { activity.logWithName(AnalyticsFields.Events.SCREEN_FAVORITES, Pair(AnalyticsFields.Params.TAB, AnalyticsFields.FavoriteTab.LEAGUES.name)) }
    }

    override fun setupView() {
        requireView().items_recycler_view.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )

            favoritesAdapter.setOnItemClickedListener(this@TournamentsFragment)
            adapter = favoritesAdapter

            // Swiping a tournament row removes it from the favorites
            ItemTouchHelper(object :
                BaseRecyclerViewItemTouchCallback(context) {
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    // Only tournament rows can be swiped; returning 0 blocks both drag and swipe
                    // for every other row type.
                    return if ((viewHolder is TournamentItemViewHolder)) {
                        super.getMovementFlags(recyclerView, viewHolder)
                    } else {
                        0
                    }
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    (viewHolder.itemView.tag as? TournamentItem)?.also {
                        onDeleteFavoriteTournamentClicked(it.tournament)
                    }
                }
            }).attachToRecyclerView(this)
        }

        requireView().swipe_refresh_layout.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner started by this gesture is cleared by networkStateObserver once the
                // state leaves LOADING.
                favoriteTournamentsViewModel.retry()
            }

        })
    }

    override fun setupViewModel() {
        favoriteTournamentsViewModel = ViewModelProvider(this, viewModelFactory()).get(
            FavoriteTournamentsViewModel::class.java
        )

        // Only one id source is observed, so results posted to the other one are never shown.
        if (SlgApplication.instance.authorizedUser()) {
            favoriteTournamentsViewModel.remoteFavoriteIds.reobserve(viewLifecycleOwner, remoteFavoriteIdsObserver)
        } else {
            favoriteTournamentsViewModel.localFavoriteIds.reobserve(viewLifecycleOwner, localFavoriteIdsObserver)
        }
        // Network state and items are observed whatever the sign-in state, and both are bound to
        // the view lifecycle.
        favoriteTournamentsViewModel.networkState.reobserve(viewLifecycleOwner, networkStateObserver)
        favoriteTournamentsViewModel.favoriteTournamentsItems.reobserve(viewLifecycleOwner, favoriteTournamentsItemsObserver)
    }

}
