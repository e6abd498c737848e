/*
 * Shows live football or esports games grouped by tournament in an expandable list, and keeps it
 * current through swipe refresh, the filter switch and live match events. onActivityCreated sets
 * up the view, binds both view models and then requests the games of the last ten minutes. The
 * tournaments observer fills the adapter and starts observing live events. When the adapter
 * rejects a live update, the whole list is re-requested. Each finished game's id goes into
 * matchesForRemove with a delayed Handler message, so the list is requested again ten minutes
 * later if the id is still pending.
 */
package score777.slg.com.score777.ui.livegames

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButtonToggleGroup
import com.slag.app.network.SocketController
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.smoothScrollToTopPosition
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.Analytics.logWithName
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.OnTournamentClickListener
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.extension.language
import com.dorbeno.uds.network.domain.Status

import java.util.Date
import java.util.LinkedList
import java.util.concurrent.TimeUnit

import score777.slg.com.score777.R
import score777.slg.com.score777.entity.GamesListFilterType
import score777.slg.com.score777.extensions.nameResName
import score777.slg.com.score777.extensions.prepareLastUpdateDelayToast
import score777.slg.com.score777.ui.allgames.OnClockTickListener
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.GroupItemsFragmentState
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToGameDetails
import score777.slg.com.score777.ui.utils.navigateToSearch
import score777.slg.com.score777.ui.utils.navigateToTournamentDetails

/**
 * The fragment passes itself to the adapter as the click listener for children, favorites, clock
 * ticks and tournaments, so each of these callbacks lands in the methods below.
 */
class LiveGamesFragment : MainFragment(R.layout.fragment_live_games),
        MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>,
        FragmentUiContract,
        OnFavoriteGameClickListener, OnClockTickListener, OnTournamentClickListener {

    /**
     * Assigned in setupViewModel, so every path that uses it (requestGames, setupFilter, the
     * observers) must run after that call.
     */
    private lateinit var gamesViewModel: LiveGamesViewModel
    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel
    /**
     * Assigned only in onCreate, then used for the request parameters and the toolbar title.
     */
    private lateinit var sportType: SportType
    /**
     * Ids of finished games that wait for a delayed re-request. The contains and indexOf checks
     * keep each id in it once, and it is rebuilt from scratch on every full list update.
     */
    private val matchesForRemove = LinkedList<String>()
    /**
     * Holds the list position and state saved in onPause, restored in onResume and again once new
     * tournaments are bound.
     */
    private var currentState = GroupItemsFragmentState()

    // Re-requests the games once the delay for a finished match has elapsed
    private val timerHandler: Handler = object : Handler() {
        // Each message sent here carries a game id String. If updateGames has since cleared that
        // id, the message does nothing; otherwise the id is dropped and the games are requested
        // once.
        override fun handleMessage(msg: Message?) {
            (msg!!.obj as String)
                    .let {
                        if (matchesForRemove.contains(it)) {
                            matchesForRemove.remove(it)
                            requestGames()
                        }
                    }
        }
    }

    /**
     * The nulls leave two listener slots empty, and ::onScrollToPosition lets the adapter ask the
     * fragment to scroll the list.
     */
    private val groupsAdapter: MultiTypesExpandableAdapter =
        MultiTypesExpandableAdapter(
                this,
                null,
                null,
                this,
                this,
                ::onScrollToPosition
        )

    private val filterGamesObserver: Observer<GamesListFilterType> = object : Observer<GamesListFilterType> {
        // Any filter change, including the current value delivered when observation starts,
        // triggers a retry of the live request.
        override fun onChanged(type: GamesListFilterType) {
            debug(this@LiveGamesFragment, "filterGamesObserver: ${type.name}")
            gamesViewModel.retry()
        }
    }

    private val liveTournamentsObserver: Observer<List<TournamentGroupItem>> = object : Observer<List<TournamentGroupItem>> {
        // A null list is ignored, so the end-of-request event is logged only when data actually
        // arrives.
        override fun onChanged(list: List<TournamentGroupItem>?) {
            debug(this@LiveGamesFragment, "liveTournamentsObserver: $list")
            if (list != null) {
                Analytics.log(AnalyticsFields.Events.REQUEST_LIVE_MATCHES_END)
                updateGames(list)
            }
        }
    }

    private val gamesLiveObserver: Observer<List<LiveMatchEvent>> = object : Observer<List<LiveMatchEvent>> {
        override fun onChanged(list: List<LiveMatchEvent>) {
            debug(this@LiveGamesFragment, "gamesLiveObserver: $list")
            // liveMatchesUpdate reports whether the adapter could apply the events. On true, run
            // returns Unit (non-null), so the elvis branch runs only on false and forces a full
            // refresh.
            groupsAdapter
                    .liveMatchesUpdate(list)
                    .takeIf { it }
                    ?.run {
                        list.forEach {
                            // The live event status is a String that is turned into Status before
                            // comparing. Only newly finished ids not already pending get a
                            // message.
                            if (Status.valueOf(it.status) == Status.FINISHED
                                    && matchesForRemove.indexOf(it.id) < 0) {
                                matchesForRemove.add(it.id)
                                val msg: Message = Message.obtain()
                                msg.obj = it.id

                                // 600000 ms is ten minutes, so a game reported finished at 20:00
                                // triggers a re-request at 20:10 if it is still pending.
                                timerHandler.sendMessageDelayed(msg, 600000L)
                            }
                        }
                    }
                    ?: pushRefresh()
        }
    }

    private val networkStateObserver: Observer<NetworkState> = object : Observer<NetworkState> {
        override fun onChanged(state: NetworkState) {
            debug(this@LiveGamesFragment, "networkStateObserver: $state")
            // RUNNING returns early so the refresh spinner keeps turning. FAILED shows the
            // no-connection view and every other status hides it; both then stop the spinner.
            when (state.status) {
                NetworkState.Status.RUNNING -> {
                    return
                }
                NetworkState.Status.FAILED -> {
                    showNoServerConnectionView()
                }
                else -> {
                    hideNoServerConnectionView()
                }
            }

            hideSwipeRefresh()
        }
    }

    private val favoriteGamesIdsObserver = object : Observer<List<String>> {
        override fun onChanged(list: List<String>) {
            debug(this@LiveGamesFragment, "favoriteGamesIdsObserver: $list")
            groupsAdapter.updateFavoriteGamesIds(list)
        }
    }

    /**
     * Redraws every row so time-dependent cells refresh on each countdown alarm.
     */
    override fun countdownAlarm() {
        groupsAdapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The order matters: the view must exist before the view model observers fire, and
        // gamesViewModel must be set before requestGames and setupFilter read it.
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()
        requestGames()
        setupFilter()
    }

    override fun onAddFavoriteGameClicked(game: ShortGameData) {
        // Uses the token stored in shared preferences. context is passed as is and may be null
        // once the fragment is detached.
        favoriteGamesViewModel.addFavorite(
                context,
                game,
                SlgApplication.instance.sharedPrefs.token
        )
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        // Clicks arriving after the view is gone are dropped. Only game children navigate, using
        // the group title as the tournament label.
        view?.let {
            when (child) {
                is GameChildItem -> {
                    debug(this, "game clicked: ${child.game}")
                    navigateToGameDetails(child.game.id, group.title)
                }
            }
        }
    }

    /**
     * Shows a toast built from diff, and nothing when the fragment has no context.
     */
    override fun onClockTicked(diff: Int) {
        context?.run {
            prepareLastUpdateDelayToast(diff).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sportType = SportType.FOOTBALL
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.live_games, menu)
    }

    override fun onDeleteFavoriteGameClicked(game: ShortGameData) {
        favoriteGamesViewModel.deleteFavorite(
                context,
                game,
                SlgApplication.instance.sharedPrefs.token
        )
    }

    override fun onGroupItemClicked(group: ExpandableGroup<*>) {
        super.onGroupItemClicked(group)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> {
                navigateToSearch()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // requireView is valid here because onPause precedes onDestroyView.
        currentState.saveInstanceState(
                requireView().findViewById(R.id.games_recycler_view),
                groupsAdapter
        )
    }

    override fun onResume() {
        super.onResume()
        // Restores the state saved in onPause, then logs the screen view on every resume.
        currentState.restoreInstanceState(requireView().findViewById(R.id.games_recycler_view), groupsAdapter)
        logAnalytics()
    }

    override fun onDestroyView() {
        // Pending re-requests survive a stop (the request waits for the observers to be active
        // again) and are dropped only with the view; the next view requests the games anew.
        timerHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onTournamentClicked(tournamentId: String, name: String, eSport: Boolean?) {
        navigateToTournamentDetails(tournamentId, name, eSport)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Enables onCreateOptionsMenu, which adds the live_games menu holding the search action.
        setHasOptionsMenu(true)
    }

    private fun hideSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                .run {
                    isRefreshing = false
                }
    }

    private fun logAnalytics() {
        activity.logWithName(AnalyticsFields.Events.SCREEN_LIVE_GAMES)
    }

    /**
     * Scrolls to one row before the given position; position 5 scrolls to 4. requireView throws if
     * the view is gone, so the safe call only covers a missing recycler.
     */
    private fun onScrollToPosition(position: Int) {
        requireView()
                .findViewById<RecyclerView>(R.id.games_recycler_view)
                ?.smoothScrollToTopPosition(position - 1)
    }

    /**
     * Clears cached live events and detaches the live observer before retrying, so no events reach
     * the adapter until updateGames reattaches the observer for the new list.
     */
    fun pushRefresh() {
        gamesViewModel.cleanLiveEventsCache()
        gamesViewModel.setLiveGamesObserve(true)?.removeObserver(gamesLiveObserver)
        gamesViewModel.retry()
    }

    private fun requestGames() {
        showProgressIndicator()
        // Milliseconds to seconds; the request window is [now − 600 s, now].
        val currentSeconds = Date().time / 1000

        Analytics.log(
                AnalyticsFields.Events.REQUEST_LIVE_MATCHES_START,
                Pair(AnalyticsFields.Params.DATE, "$currentSeconds")
        )

        val currentLang = language()

        gamesViewModel.request(
                LiveGamesViewModel.Params(
                        sport = sportType,
                        lang = currentLang,
                        from = currentSeconds - TimeUnit.MINUTES.toSeconds(10),
                        to = currentSeconds)
        )
    }

    /**
     * The initial check runs before the listener is added, so restoring the saved filter does not
     * call setFilterValue again.
     */
    private fun setupFilter() {
        requireView().findViewById<MaterialButtonToggleGroup>(R.id.games_switcher_toggle_group)
                .run {
                    check(
                            when (gamesViewModel.getGamesListFilterValue().value) {
                                GamesListFilterType.ESPORTS -> R.id.esport_button
                                else -> R.id.football_button
                            }
                    )

                    addOnButtonCheckedListener(object : MaterialButtonToggleGroup.OnButtonCheckedListener {
                        override fun onButtonChecked(group: MaterialButtonToggleGroup?, checkedId: Int, isChecked: Boolean) {

                            // A toggle group also reports the previously checked button as
                            // unchecked; only the checked event sets the filter. Any id other than
                            // esport maps to FOOTBALL.
                            if (isChecked) {
                                gamesViewModel.setFilterValue(
                                        when (checkedId) {
                                            R.id.esport_button -> GamesListFilterType.ESPORTS
                                            else -> GamesListFilterType.FOOTBALL
                                        }
                                )

                                logAnalytics()
                            }
                        }
                    })
                }
    }

    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar)
                .run {
                    // The title comes from sportType, so it does not follow the filter switch.
                    setupToolbar(
                            this,
                            getString(sportType.nameResName),
                            getString(R.string.top_bar_live_subtitle)
                    )
                }
    }

    /**
     * Binds a new tournament list and rebuilds the pending re-requests. Nothing happens for null,
     * so the progress indicator then stays visible.
     */
    private fun updateGames(tournaments: List<TournamentGroupItem>?) {
        if (tournaments != null) {
            hideProgressIndicator()

            // The pending ids and their queued messages are rebuilt from this list alone, so each
            // finished game has one re-request pending.
            matchesForRemove.clear()
            timerHandler.removeCallbacksAndMessages(null)
            tournaments.forEach {
                it.items?.run {
                    forEach {
                        if (it is GameChildItem) {
                            it.game?.run {
                                // Here game.status is compared directly as a Status. Finished
                                // games found in the fresh list each get one ten-minute message.
                                if (status == Status.FINISHED
                                        && matchesForRemove.indexOf(id) < 0) {
                                    matchesForRemove.add(id)
                                    val msg: Message = Message.obtain()
                                    msg.obj = id

                                    timerHandler.sendMessageDelayed(msg, 600000L)
                                }
                            }
                        }
                    }
                }
            }

            // An empty list hides the recycler and shows the empty-games view instead.
            requireView().findViewById<RecyclerView>(R.id.games_recycler_view).setVisibleOrGone(tournaments.isNotEmpty())
            requireView().findViewById<View>(R.id.empty_games_view).setVisibleOrGone(tournaments.isEmpty())
            groupsAdapter.prepareMainDataSource(tournaments)
            // The predicate always returns true, so every tournament group is expanded after
            // binding.
            groupsAdapter.toggleAllGroupsWith { true }
            // Live events are observed only after a list is bound, so live updates always apply to
            // existing rows.
            gamesViewModel.setLiveGamesObserve(true)?.observe(viewLifecycleOwner, gamesLiveObserver)
            // State is restored after the data is bound so the saved position applies to the
            // filled list; the passed block clears the saved state.
            currentState.restoreInstanceState(requireView().findViewById(R.id.games_recycler_view), groupsAdapter) {
                currentState.clear()
            }
        }
    }

    override fun serviceConnected(socketController: SocketController) {
        // Once the socket service connects, it listens to all matches, which feeds the live events
        // the view model exposes.
        socketController.startListeningAllMatches()
    }

    override fun setupView() {
        setupToolbar()

        // The adapter is also the child-click target, routing to onChildItemClicked.
        requireView().findViewById<RecyclerView>(R.id.games_recycler_view).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                    DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
            )
            adapter = groupsAdapter
            groupsAdapter.setOnChildItemClickListener(this@LiveGamesFragment)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                .setOnRefreshListener { gamesViewModel.retry() }
    }

    override fun setupViewModel() {
        // Both view models are scoped to this fragment. reobserve ties each observer to the
        // current view lifecycle, so the observers stay bound to each new view.
        ViewModelProvider(this, viewModelFactory())
                .get(LiveGamesViewModel::class.java)
                .apply {
                    filterValue.reobserve(viewLifecycleOwner, filterGamesObserver)
                    liveTournaments.reobserve(viewLifecycleOwner, liveTournamentsObserver)
                    networkState.reobserve(viewLifecycleOwner, networkStateObserver)

                    gamesViewModel = this
                }

        ViewModelProvider(this, viewModelFactory())
                .get(FavoriteGamesViewModel::class.java)
                .apply {
                    localFavoriteIds.reobserve(viewLifecycleOwner, favoriteGamesIdsObserver)
                    // Asks for the stored favorite ids after the observer is attached, so the
                    // adapter receives them as they load.
                    requestLocalFavoriteIds()
                    favoriteGamesViewModel = this
                }
    }
}
