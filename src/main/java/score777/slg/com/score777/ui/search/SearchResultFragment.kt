/*
 * Shows one filtered page of search results in an expandable list and keeps its favorite markers
 * and live-match data current. setupViewModel creates the three favorites view models and observes
 * their LiveData with the view lifecycle, and each observer pushes its list into the shared
 * adapter. requestLocalFavoriteIds then asks each model to load stored ids, so the models must
 * already exist. Results arrive through updateResults, which filters them by SearchType, loads
 * them into the adapter, toggles every group and updates the empty-state text. Clicks open game,
 * team or tournament details, and favorite toggles go to the matching view model with the stored
 * token.
 */
package score777.slg.com.score777.ui.search

import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.common.entity.search.SearchResult
import com.dorbeno.app.common.entity.search.SearchTeamChildItem
import com.dorbeno.app.common.entity.search.SearchTournamentChildItem
import com.dorbeno.app.common.entity.search.SearchType
import com.dorbeno.app.extension.hideKeyboard
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener
import score777.slg.com.score777.ui.favorites.teams.FavoriteTeamsViewModel
import score777.slg.com.score777.ui.favorites.teams.OnFavoriteTeamClickListener
import score777.slg.com.score777.ui.favorites.tournaments.FavoriteTournamentsViewModel
import score777.slg.com.score777.ui.favorites.tournaments.OnFavoriteTournamentClickListener
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToGameDetails
import score777.slg.com.score777.ui.utils.navigateToTeamDetails
import score777.slg.com.score777.ui.utils.navigateToTournamentDetails

class SearchResultFragment : MainFragment(R.layout.fragment_items_list), FragmentUiContract,
    MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>,
    OnFavoriteGameClickListener,
    OnFavoriteTeamClickListener,
    OnFavoriteTournamentClickListener {

    /**
     * The fragment is passed for all three listener parameters. As a fragment property, the
     * adapter and its data outlive any single view.
     */
    private val searchAdapter = MultiTypesExpandableAdapter(this, this, this)

    /**
     * The observers are kept as fields, so every call to setupViewModel passes the same instance
     * to reobserve.
     */
    private val favoriteGamesIdsObserver: Observer<List<String>> = Observer { favoriteGamesIds ->
        debug(this, "favoriteGamesIdsObserver: $favoriteGamesIds")
        searchAdapter.updateFavoriteGamesIds(favoriteGamesIds)
    }

    private val favoriteTeamsIdsObserver: Observer<List<String>> = Observer { favoriteTeamsIds ->
        debug(this, "favoriteTeamsIdsObserver: $favoriteTeamsIds")
        searchAdapter.updateFavoriteTeamsIds(favoriteTeamsIds)
    }

    private val favoriteTournamentsIdsObserver: Observer<List<String>> =
        Observer { favoriteTournamentsIds ->
            debug(this, "favoriteTournamentsIdsObserver: $favoriteTournamentsIds")
            searchAdapter.updateFavoriteTournamentsIds(favoriteTournamentsIds)
        }

    /**
     * Only the games view model's liveEvents feeds this observer. Each emission asks the adapter
     * to notify all rows.
     */
    private val liveEventsObserver: Observer<List<LiveMatchEvent>> =
        Observer { events ->
            debug(this, "liveEventsObserver: $events")
            searchAdapter.liveMatchesUpdate(events, notifyAll = true)
        }

    /**
     * These three are assigned in setupViewModel. A favorite click or requestLocalFavoriteIds
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel
    private lateinit var favoriteTeamsViewModel: FavoriteTeamsViewModel
    private lateinit var favoriteTournamentsViewModel: FavoriteTournamentsViewModel

    /**
     * This is based on the adapter's rows, not the raw results, so it reflects the last data
     * loaded with prepareMainDataSource.
     */
    private fun emptyResults() = searchAdapter.itemCount == 0

    /**
     * ALL joins every result's groups in the order of searchResults, while each other type takes
     * only its own result's groups. Example: results [GAMES with 2 groups, TEAMS with 1] give 3
     * groups for ALL, 1 for TEAMS and 0 for TOURNAMENTS.
     */
    private fun filterResults(
        searchResults: List<SearchResult>,
        searchType: SearchType,
    ): List<ExpandableGroup<*>> = mutableListOf<ExpandableGroup<*>>().apply {
        when (searchType) {
            SearchType.ALL -> {
                for (result in searchResults) {
                    addAll(result.items)
                }
            }

            SearchType.GAMES -> {
                addAll(findByType(searchResults, SearchType.GAMES))
            }

            SearchType.TEAMS -> {
                addAll(findByType(searchResults, SearchType.TEAMS))
            }

            SearchType.TOURNAMENTS -> {
                addAll(findByType(searchResults, SearchType.TOURNAMENTS))
            }
        }
    }

    /**
     * find returns the first result of the type, so a later result with the same type is ignored.
     * With no match, the result is an empty list rather than null.
     */
    private fun findByType(
        results: List<SearchResult>,
        type: SearchType,
    ): List<ExpandableGroup<*>> = results.find {
        type == it.searchType
    }?.items ?: emptyList()


    /**
     * Each model loads its stored ids, and the observers registered in setupViewModel pass them to
     * the adapter.
     */
    private fun requestLocalFavoriteIds() {
        favoriteGamesViewModel.requestLocalFavoriteIds()
        favoriteTeamsViewModel.requestLocalFavoriteIds()
        favoriteTournamentsViewModel.requestLocalFavoriteIds()
    }


    /**
     * The order matters. setupView attaches the adapter, setupViewModel creates the models and
     * observers, and only then can the lateinit models be asked for ids.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupView()
        setupViewModel()
        requestLocalFavoriteIds()
    }

    /**
     * The token is read from shared preferences when the click happens.
     */
    override fun onAddFavoriteGameClicked(game: ShortGameData) {
        favoriteGamesViewModel.addFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onAddFavoriteTeamClicked(team: TeamShort) {
        favoriteTeamsViewModel.addFavorite(team, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onAddFavoriteTournamentClicked(tournament: Tournament) {
        favoriteTournamentsViewModel.addFavorite(tournament, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onChildItemClicked(
        child: ExpandableChildMarker,
        group: ExpandableGroup<*>,
    ) {
        debug(this, "onChildItemClicked: $child")

        // With no view, nothing navigates. Child types not listed below are ignored.
        view?.let {
            when (child) {
                is GameChildItem -> navigateToGameDetails(child.game.id, child.game.tournamentName)

                is SearchTournamentChildItem -> navigateToTournamentDetails(
                    child.tournament.id,
                    child.tournament.name,
                    child.tournament.games?.firstOrNull()?.esport,
                )

                is SearchTeamChildItem -> navigateToTeamDetails(child.teamFull.id, child.teamFull.name)
            }
        }
    }

    override fun onDeleteFavoriteGameClicked(game: ShortGameData) {
        favoriteGamesViewModel.deleteFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onDeleteFavoriteTeamClicked(team: TeamShort) {
        favoriteTeamsViewModel.deleteFavorite(requireContext(), team, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onDeleteFavoriteTournamentClicked(tournament: Tournament) {
        // Tournaments are removed by id, while the add path passes the whole Tournament.
        favoriteTournamentsViewModel.deleteFavorite(requireContext(), tournament.id, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onGroupItemClicked(group: ExpandableGroup<*>) {
        debug(this, "onGroupItemClicked: $group")

        view?.let {
            // Only a GamesTournamentGroupItem opens details. Header groups and any other group do
            // nothing.
            if (group is GamesTournamentGroupItem) navigateToTournamentDetails(
                group.id,
                group.title,
                group.eSport,
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // When the page is empty, the keyboard is left as it is.
        if (!emptyResults()) {
            hideKeyboard()
        }
    }

    override fun setupView() {
        requireView().findViewById<RecyclerView>(com.dorbeno.app.R.id.items_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // Child clicks from the adapter reach onChildItemClicked through this registration.
            searchAdapter.setOnChildItemClickListener(this@SearchResultFragment)

            adapter = searchAdapter
            // Any touch on the list hides the keyboard. Returning false leaves the event
            // unconsumed, so the RecyclerView still scrolls and handles clicks.
            setOnTouchListener { v, event ->
                hideKeyboard()
                return@setOnTouchListener false
            }
        }

        val emptyListTextView = requireView().findViewById<TextView>(com.dorbeno.app.R.id.empty_list_text_view)
        // After the view is recreated, the adapter may already hold earlier results, so the text
        // is set from its current contents.
        emptyListTextView.setVisibleOrGone(emptyResults())
    }

    /**
     * The providers are scoped to this fragment, so the models outlive the view, while each
     * observer is tied to viewLifecycleOwner.
     */
    override fun setupViewModel() {
        // Game
        favoriteGamesViewModel = ViewModelProvider(this, viewModelFactory())[FavoriteGamesViewModel::class.java].apply {

            localFavoriteIds.reobserve(viewLifecycleOwner, favoriteGamesIdsObserver)
            liveEvents.reobserve(viewLifecycleOwner, liveEventsObserver)
        }

        // Team
        favoriteTeamsViewModel = ViewModelProvider(this, viewModelFactory())[FavoriteTeamsViewModel::class.java].apply {

            localFavoriteIds.reobserve(viewLifecycleOwner, favoriteTeamsIdsObserver)
        }

        // Tournament
        favoriteTournamentsViewModel = ViewModelProvider(this, viewModelFactory())[FavoriteTournamentsViewModel::class.java].apply {

            localFavoriteIds.reobserve(viewLifecycleOwner, favoriteTournamentsIdsObserver)
        }
    }

    /**
     * A null list leaves the adapter and the empty-state text unchanged. A page without a view
     * (not yet or no longer created by the pager) only keeps the results for its next view.
     */
    fun updateResults(searchType: SearchType, rawResults: List<SearchResult>?) {
        rawResults?.let {
            searchAdapter.prepareMainDataSource(filterResults(it, searchType))
            // The predicate returns true for every group, so the adapter's toggle is applied to
            // all groups just loaded.
            searchAdapter.toggleAllGroupsWith { true }
            // Example: a TEAMS page with no TEAMS result loads zero groups, so the empty-state
            // text becomes visible.
            view?.findViewById<TextView>(com.dorbeno.app.R.id.empty_list_text_view)?.let {
                it.setVisibleOrGone(emptyResults())
            }
        }
    }

    companion object {

        /**
         * The fragment takes no arguments. Its search type comes with each later updateResults
         * call.
         */
        fun newInstance() = SearchResultFragment()
    }
}
