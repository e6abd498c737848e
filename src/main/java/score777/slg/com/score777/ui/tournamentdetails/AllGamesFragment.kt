/*
 * Shows all games of one tournament as an expandable grouped list, where tapping a game opens its
 * details and a game can be added to or removed from favorites. The tournament id and name come
 * from the bundle built by newInstance and are read in onCreate. onActivityCreated then wires the
 * RecyclerView, binds both view models and sends the first requests. Game groups from allGames
 * fill the adapter, gamesFocusPosition scrolls the list, and local favorite ids are passed to the
 * adapter. Swipe-to-refresh calls retry on the games view model.
 */
package score777.slg.com.score777.ui.tournamentdetails

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.R
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameType
import com.dorbeno.app.extension.language

import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToGameDetails

class AllGamesFragment
    : MainFragment(score777.slg.com.score777.R.layout.fragment_items_list_with_update),
        MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>, FragmentUiContract,
    OnFavoriteGameClickListener {

    private lateinit var viewModel: TournamentDetailsGamesViewModel
    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel

    // Set only in onCreate from the arguments bundle, so the fragment must be created through
    // newInstance before requestGames or a click reads these.
    private lateinit var tournamentId: String
    private lateinit var tournamentName: String

    // Created once with the fragment rather than per view, and attached to the RecyclerView each
    // time setupView runs.
    private val gamesAdapter = MultiTypesExpandableAdapter(this)

    private val gamesObserver = Observer<List<ExpandableGroup<*>>> {
        debug("gamesObserver: $it")
        updateGames(it)
    }

    private val gamesFocusPositionObserver = Observer<Int> {
        debug("gamesFocusPositionObserver: $it")
        // Scrolls to the position emitted by the view model; the non-null view is assumed because
        // observers are registered against viewLifecycleOwner.
        view!!.findViewById<RecyclerView>(R.id.items_recycler_view).layoutManager?.scrollToPosition(it)
    }

    private val favoriteGamesIdsObserver = Observer<List<String>> {
        debug("favoriteGamesIdsObserver: $it")
        // The adapter receives the full id list each time, not a change set.
        gamesAdapter.updateFavoriteGamesIds(it)
    }

    private fun requestGames() {
        viewModel.requestAllGames(TournamentDetailsGamesViewModel.InputParams(
                TournamentGameType.ALL, tournamentId, language()))
    }

    private fun updateGames(games: List<ExpandableGroup<*>>?) {
        // A null or empty list is ignored, so the adapter keeps its previous groups instead of
        // being cleared. A non-empty list replaces all groups, and every group is then expanded
        // because the predicate always returns true.
        if(!games.isNullOrEmpty()) {
            gamesAdapter.updateAllGroups(games)
            gamesAdapter.toggleAllGroupsWith { true }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupView must run first because setupViewModel looks up the swipe refresh layout. Both
        // must precede requestGames and requestLocalFavoriteIds, which use the lateinit view
        // models.
        setupView()
        setupViewModel()
        requestGames()
        favoriteGamesViewModel.requestLocalFavoriteIds()
    }

    override fun onAddFavoriteGameClicked(game: ShortGameData) {
        // The add request takes the context and the token stored in shared preferences; the result
        // comes back through localFavoriteIds.
        favoriteGamesViewModel.addFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug("onChildItemClicked: $child")

        // Clicks that arrive after the view is gone are dropped, and only GameChildItem children
        // lead to navigation; other child types do nothing.
        if (view != null && child is GameChildItem) {
            navigateToGameDetails(child.game.id, tournamentName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tournamentId = it.getString("tournamentId")!!
            tournamentName = it.getString("tournamentName")!!
        }
    }

    override fun onDeleteFavoriteGameClicked(game: ShortGameData) {
        favoriteGamesViewModel.deleteFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    override fun setupView() {
        view!!.findViewById<RecyclerView>(R.id.items_recycler_view).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            gamesAdapter.setOnChildItemClickListener(this@AllGamesFragment)
            this.adapter = gamesAdapter

        }

        // A pull-to-refresh retries through the view model instead of calling requestGames again.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener { viewModel.retry()}
    }

    override fun setupViewModel() {

        // Observers are tied to viewLifecycleOwner rather than to the fragment, so they follow the
        // view's lifetime. The network state drives a NetworkStateObserver bound to the swipe
        // refresh layout.
        with(ViewModelProvider(this, viewModelFactory()).get(TournamentDetailsGamesViewModel::class.java)) {
            allGames.reobserve(viewLifecycleOwner, gamesObserver)
            gamesFocusPosition.reobserve(viewLifecycleOwner, gamesFocusPositionObserver)
            networkState.reobserve(viewLifecycleOwner,
                    NetworkStateObserver(view!!.findViewById(R.id.swipe_refresh_layout)))

            // Assigned only after the observers are attached and before requestGames runs.
            viewModel = this
        }

        with(ViewModelProvider(this, viewModelFactory()).get(FavoriteGamesViewModel::class.java)) {
            localFavoriteIds.reobserve(viewLifecycleOwner, favoriteGamesIdsObserver)

            favoriteGamesViewModel = this
        }
    }

    companion object {

        /**
         * Builds the arguments under the same keys that onCreate reads back.
         */
        fun newInstance(tournamentId: String, tournamentName: String): AllGamesFragment {
            val fragment = AllGamesFragment()

            val args = Bundle()
            args.putString("tournamentId", tournamentId)
            args.putString("tournamentName", tournamentName)

            fragment.arguments = args
            return fragment
        }
    }
}
