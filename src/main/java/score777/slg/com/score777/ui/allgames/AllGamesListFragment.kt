/*
 * Shows one day's football games grouped by tournament in an expandable list, and sends taps on
 * games, tournaments and favorite buttons to navigation helpers or the favorites view model. The
 * day comes from the "date" argument or saved state; the fragment asks AllGamesViewModel for the
 * span from the start to the end of that day in seconds. Results come back through LiveData
 * observers set up in setupViewModel, which must run before setDate because requestGames uses
 * allGamesViewModel. updateGames fills the adapter, expands every group, and subscribes to live
 * match updates when the view model returns a source. A shared GroupItemsFragmentState saves the
 * scroll and expansion state in onPause and restores it in onResume and after each data load.
 */
package score777.slg.com.score777.ui.allgames

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.isToday
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.extensions.smoothScrollToTopPosition
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter.OnItemClickListener
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.OnTournamentClickListener
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.extension.language
import com.dorbeno.app.extension.resetTimeOfDay
import com.dorbeno.app.extension.toEndOfDay
import com.dorbeno.app.extension.toSeconds
import com.dorbeno.app.extension.toStartOfDay

import java.util.Calendar
import java.util.Date

import score777.slg.com.score777.R
import score777.slg.com.score777.entity.GamesListFilterType
import score777.slg.com.score777.extensions.prepareLastUpdateDelayToast
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.GroupItemsFragmentState
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToGameDetails
import score777.slg.com.score777.ui.utils.navigateToTournamentDetails

class AllGamesListFragment : MainFragment(R.layout.fragment_games_list),
        OnItemClickListener<ExpandableChildMarker>,
        FragmentUiContract,
        OnFavoriteGameClickListener,
        OnClockTickListener, OnTournamentClickListener {

    companion object {
        /**
         * Stores the date under "date", the key that onActivityCreated reads and
         * onSaveInstanceState overwrites, so a recreated fragment keeps the day last shown.
         */
        fun newInstance(date: Long): AllGamesListFragment {
            return AllGamesListFragment().apply {
                arguments = Bundle().apply {
                    putLong("date", date)
                }
            }
        }
    }

    private lateinit var allGamesViewModel: AllGamesViewModel
    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel

    /**
     * Created in onCreate and changed in place by setDate; every request and analytics event takes
     * its seconds from this calendar.
     */
    private lateinit var selectedDate: Calendar

    /**
     * Holds the list snapshot taken in onPause; updateGames passes restoreInstanceState a callback
     * that clears it, so that snapshot is not reapplied later.
     */
    private var currentState = GroupItemsFragmentState()

    /**
     * Built once per fragment instance rather than per view; onScrollToPosition lets the adapter
     * ask the fragment to scroll the list.
     */
    private val groupsAdapter = MultiTypesExpandableAdapter(
            this,
            onClockTickListener = this,
            onTournamentClickListener = this,
            onScrollToPosition = ::onScrollToPosition
    )

    /**
     * A null list is ignored, so the progress indicator stays up until real data arrives; the end
     * event uses the same start-of-day seconds as the start event in requestGames.
     */
    private val allTournamentsObserver = Observer<List<TournamentGroupItem>?> {
        debug("allTournamentsObserver: ${it?.size}")
        it?.let {
            Analytics.log(AnalyticsFields.Events.REQUEST_ALL_MATCHES_END,
                    AnalyticsFields.Params.DATE to selectedDate.toStartOfDay().timeInMillis.toSeconds().toString())
            updateGames(it)
        }
    }

    /**
     * A filter change keeps the selected day and reruns the last request through retry.
     */
    private val filterGamesObserver = Observer<GamesListFilterType> {
        debug("filterGamesObserver: ${it.name}")
        allGamesViewModel.retry()
    }

    private val gamesLiveObserver = Observer<List<LiveMatchEvent>> {
        debug("gamesLiveObserver: ${it.size}")
        groupsAdapter.liveMatchesUpdate(it)
    }

    private val favoriteGamesIdsObserver = Observer<List<String>> {
        debug("favoriteGamesIdsObserver: $it")
        groupsAdapter.updateFavoriteGamesIds(it)
    }

    private fun onScrollToPosition(position: Int) {
        view?.findViewById<RecyclerView>(R.id.games_recycler_view)?.let {
            // Targets the row before the given position, so position 5 scrolls to row 4.
            it.smoothScrollToTopPosition(position - 1)
        }
    }

    private fun requestGames() {
        showProgressIndicator()
        Analytics.log(AnalyticsFields.Events.REQUEST_ALL_MATCHES_START,
                AnalyticsFields.Params.DATE to selectedDate.toStartOfDay().timeInMillis.toSeconds().toString())
        // Both bounds come from the same calendar, so a date at 15:30 still asks for that whole
        // day, from its start to its end.
        this.allGamesViewModel.request(
                AllGamesViewModel.Params(
                        SportType.FOOTBALL,
                        language(),
                        selectedDate.toStartOfDay().timeInMillis.toSeconds(),
                        selectedDate.toEndOfDay().timeInMillis.toSeconds()
                )
        )
    }

    private fun setDate(date: Long) {
        selectedDate.timeInMillis = date
        // Clears the time part before the request, so selectedDate.timeInMillis, which is later
        // saved and logged, points at the same day whatever hour was passed in.
        resetTimeOfDay(selectedDate)
        requestGames()
    }

    private fun updateGames(tournaments: List<TournamentGroupItem>?) {
        if (tournaments != null) {
            hideProgressIndicator()

            // The list and the empty view are toggled with opposite conditions, so exactly one of
            // them is visible.
            requireView().findViewById<RecyclerView>(R.id.games_recycler_view)
                    .setVisibleOrGone(tournaments.isNotEmpty())

            requireView().findViewById<View>(R.id.empty_games_view)
                    .setVisibleOrGone(tournaments.isEmpty())

            groupsAdapter.prepareMainDataSource(tournaments)
            // Expand every tournament group
            groupsAdapter.toggleAllGroupsWith { true }
            // The flag tells the view model whether the day is today; a null result means nothing
            // is observed and no live scores are pushed to the adapter.
            allGamesViewModel.setLiveGamesObserve(Date(selectedDate.timeInMillis).isToday())?.observe(viewLifecycleOwner, gamesLiveObserver)
            currentState.restoreInstanceState(
                    requireView().findViewById(R.id.games_recycler_view),
                    groupsAdapter
            ) {
                currentState.clear()
            }
        }
    }

    override fun countdownAlarm() {
        // Redraws every row so that time-based text refreshes on each alarm.
        groupsAdapter.notifyDataSetChanged()
    }

    /**
     * The order matters: the view and view models must exist before setDate triggers a request.
     * Saved state is preferred over arguments, and if both are null no request is made.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()
        favoriteGamesViewModel.requestLocalFavoriteIds()

        (savedInstanceState ?: arguments)?.let {
            setDate(it.getLong("date"))
        }
    }

    override fun onAddFavoriteGameClicked(game: ShortGameData) {
        // The stored token is read at each click and passed with the game to the favorites view
        // model.
        favoriteGamesViewModel.addFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug("onChildItemClicked: $child")
        // Only game rows navigate, and they pass the group's title; the view check drops clicks
        // that arrive after the view is gone.
        if (view != null && child is GameChildItem) {
            navigateToGameDetails(child.game.id, group.title)
        }
    }

    override fun onClockTicked(diff: Int) {
        context?.let {
            // Shows a toast built from the tick difference, and only while the fragment has a
            // context.
            it.prepareLastUpdateDelayToast(diff).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts at the current time; setDate replaces it once a saved or argument date is
        // present.
        selectedDate = Calendar.getInstance()
    }

    override fun onDeleteFavoriteGameClicked(game: ShortGameData) {
        favoriteGamesViewModel.deleteFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onDetach() {
        super.onDetach()
        // Hides the indicator so it does not stay on screen when the fragment leaves during a
        // load.
        hideProgressIndicator()
    }

    override fun onGroupItemClicked(group: ExpandableGroup<*>) {
        // Several supertypes are inherited, so the call names OnItemClickListener to reach its
        // default implementation.
        super<OnItemClickListener>.onGroupItemClicked(group)
    }

    override fun onPause() {
        super.onPause()
        // Takes the snapshot while the view still exists, so onResume or the next data load can
        // put the list back.
        currentState.saveInstanceState(requireView().findViewById(R.id.games_recycler_view), groupsAdapter)
    }

    override fun onResume() {
        super.onResume()
        currentState.restoreInstanceState(requireView().findViewById(R.id.games_recycler_view), groupsAdapter)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key as the argument, so on recreation onActivityCreated picks the day the
        // user last had.
        outState.putLong("date", selectedDate.timeInMillis)
        view?.findViewById<RecyclerView>(R.id.games_recycler_view)?.also {
            // The cast relies on setupView having installed a LinearLayoutManager.
            outState.putInt("selectedPos", (it.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        }
    }

    override fun onTournamentClicked(tournamentId: String, name: String, eSport: Boolean?) {
        navigateToTournamentDetails(tournamentId, name, eSport)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Hands the restored bundle, which may be null, to the adapter so it can restore its own
        // state.
        groupsAdapter.onRestoreInstanceState(savedInstanceState)
    }

    override fun setupView() {
        requireView().findViewById<RecyclerView>(R.id.games_recycler_view)
                .apply {
                    layoutManager = LinearLayoutManager(context)
                    addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                    groupsAdapter.apply {
                        setOnChildItemClickListener(this@AllGamesListFragment)
                    }
                    adapter = groupsAdapter
                }

        // Pull-to-refresh repeats the last request rather than building a new one.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            allGamesViewModel.retry()
        }
    }

    override fun setupViewModel() {
        // View models are scoped to this fragment, while observers are tied to viewLifecycleOwner
        // so they stop when the view is destroyed.
        ViewModelProvider(this, viewModelFactory()).get(AllGamesViewModel::class.java).run {
            gamesListFilterValue.reobserve(viewLifecycleOwner, filterGamesObserver)
            allTournaments.reobserve(viewLifecycleOwner, allTournamentsObserver)
            networkState.reobserve(viewLifecycleOwner,
                    GameNetworkStateObserver(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)))
            allGamesViewModel = this
        }

        ViewModelProvider(this, viewModelFactory()).get(FavoriteGamesViewModel::class.java).run {
            localFavoriteIds.reobserve(viewLifecycleOwner, favoriteGamesIdsObserver)
            favoriteGamesViewModel = this
        }
    }

    /**
     * An inner class, so it can read selectedDate; it logs the raw selected time, not the start of
     * day, with the error on failure and the status otherwise.
     */
    inner class GameNetworkStateObserver(refreshLayout: SwipeRefreshLayout) : NetworkStateObserver(refreshLayout) {
        override fun onChanged(networkState: NetworkState) {
            super.onChanged(networkState)
            if (networkState.status == NetworkState.Status.FAILED) {
                Analytics.log(AnalyticsFields.Events.REQUEST_ALL_GAMES_NETWORK_ERROR,
                        AnalyticsFields.Params.DATE to selectedDate.timeInMillis.toSeconds().toString(),
                        AnalyticsFields.Params.STATUS to networkState.error.toString()
                )
            } else {
                Analytics.log(AnalyticsFields.Events.REQUEST_ALL_GAMES_NETWORK_STATUS,
                        AnalyticsFields.Params.DATE to selectedDate.timeInMillis.toSeconds().toString(),
                        AnalyticsFields.Params.STATUS to networkState.status.toString()
                )
            }
        }
    }
}
