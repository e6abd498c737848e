/*
 * Shows one team's games as expandable tournament groups, with a spinner that filters them by
 * tournament. onActivityCreated reads the team id, then setupView wires the list and
 * pull-to-refresh, and setupViewModel gets three fragment-scoped view models and observes their
 * LiveData. The tournaments observer rebuilds the shared tournaments list and the spinner, then
 * installs a selection listener that sends the chosen id to gamesViewModel.filterGames. The games,
 * focus-position and favorite-id observers write into gamesAdapter and the list view.
 * Pull-to-refresh asks teamViewModel for the team again.
 */
package score777.slg.com.score777.ui.teamdetails

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.R
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.teamdetails.FilteredTournament
import com.dorbeno.app.common.entity.teamdetails.Type
import com.dorbeno.app.extension.language
import com.dorbeno.uds.network.domain.TeamFull

import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToGameDetails
import score777.slg.com.score777.ui.utils.navigateToTournamentDetails

class AllGamesFragment : MainFragment(score777.slg.com.score777.R.layout.fragment_team_details_all_games),
        MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>,
        FragmentUiContract, OnFavoriteGameClickListener {

    companion object {

        /**
         * Stores only the team id, under "teamId", which is the key onActivityCreated reads back
         * with !!.
         */
        fun newInstance(team: TeamFull): AllGamesFragment {
            val fragment = AllGamesFragment()
            val bundle = Bundle()
            bundle.putString("teamId", team.id)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var gamesViewModel: TeamDetailsAllGamesViewModel

    private lateinit var teamViewModel: TeamDetailsViewModel

    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel

    /**
     * Created with the fragment, so observers can fill it even though setupView attaches it to the
     * list.
     */
    private val gamesAdapter: MultiTypesExpandableAdapter = MultiTypesExpandableAdapter(this)

    /**
     * Shared by updateTournaments, which rebuilds it, and the spinner listener, which indexes it
     * by position, so entry i here must stay entry i of the spinner adapter.
     */
    private var tournaments: ArrayList<FilteredTournament> = arrayListOf()

    private lateinit var currentTournament: FilteredTournament

    private lateinit var teamId: String

    /**
     * The list is rebuilt before the listener is attached, so any selection reads the new entries.
     */
    private val tournamentsObserver = Observer<List<FilteredTournament>> { rawTournaments ->
        debug(this, "tournamentsObserver: $rawTournaments")
        updateTournaments(rawTournaments)
        initSpinner()
    }

    private val gamesObserver = Observer<List<ExpandableGroup<*>>> { rawGames ->
        debug(this, "gamesObserver: $rawGames")
        updateGames(rawGames)
    }

    /**
     * Scrolls the list so that the position sent by the view model is on screen.
     */
    private val gamesFocusPositionObserver = Observer<Int> { focusPosition ->
        debug(this, "gamesFocusPositionObserver: $focusPosition")
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.items_recycler_view)
        recyclerView.layoutManager?.scrollToPosition(focusPosition)
    }

    /**
     * Favorite ids go to the adapter, which uses them for the games it already holds.
     */
    private val favoriteGamesIdsObserver = Observer<List<String>> { rawData ->
        debug(this, "favoriteGamesIdsObserver: $rawData")
        gamesAdapter.updateFavoriteGamesIds(rawData)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws if the fragment was created without the "teamId" argument, so newInstance is the
        // way to create it.
        teamId = arguments?.getString("teamId")!!

        // Both steps look up views and register on viewLifecycleOwner, so they run only once the
        // view exists.
        setupView()
        setupViewModel()

        // The loaded ids arrive through favoriteGamesIdsObserver.
        favoriteGamesViewModel.requestLocalFavoriteIds()
    }

    override fun setupView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.items_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(
                DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        )

        gamesAdapter.setOnChildItemClickListener(this)

        recyclerView.adapter = gamesAdapter

        val swipeRefreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // The layout is also handed to NetworkStateObserver in setupViewModel, which is given
        // teamViewModel's network state.
        swipeRefreshLayout.setOnRefreshListener {
            requestTeam()
        }
    }

    override fun setupViewModel() {
        // All three view models use this fragment as owner and the same factory.
        gamesViewModel = ViewModelProvider(this, viewModelFactory()).get(TeamDetailsAllGamesViewModel::class.java)
        gamesViewModel.games.reobserve(viewLifecycleOwner, gamesObserver)
        gamesViewModel.tournaments.reobserve(viewLifecycleOwner, tournamentsObserver)
        gamesViewModel.gamesFocusPosition.reobserve(viewLifecycleOwner, gamesFocusPositionObserver)

        favoriteGamesViewModel = ViewModelProvider(this, viewModelFactory()).get(FavoriteGamesViewModel::class.java)
        favoriteGamesViewModel.localFavoriteIds.reobserve(viewLifecycleOwner, favoriteGamesIdsObserver)

        teamViewModel = ViewModelProvider(this, viewModelFactory()).get(TeamDetailsViewModel::class.java)
        teamViewModel.networkState.reobserve(
                viewLifecycleOwner,
                NetworkStateObserver(view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout))
        )
        // A refreshed team is stored, so the games and the other tabs show it.
        teamViewModel.team.reobserve(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { team -> teamViewModel.saveTeamDataIntoRepo(team) }
        })
    }

    override fun onAddFavoriteGameClicked(game: ShortGameData) {
        // Both favorite actions pass the token held in the application's shared prefs.
        favoriteGamesViewModel.addFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onDeleteFavoriteGameClicked(game: ShortGameData) {
        favoriteGamesViewModel.deleteFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug(this, "onChildItemClicked: $child")
        // Clicks that arrive after the view is gone are ignored, and only game children navigate.
        if (view != null && child is GameChildItem) {
            navigateToGameDetails(child.game.id, child.game.tournamentName)
        }
    }

    override fun onGroupItemClicked(group: ExpandableGroup<*>) {
        debug(this, "onGroupItemClicked: $group")
        // Only tournament groups open tournament details, passing id, title and the eSport flag.
        if (view != null && group is GamesTournamentGroupItem) {
            navigateToTournamentDetails(group.id, group.title, group.eSport)
        }
    }

    private fun updateTournaments(rawTournaments: List<FilteredTournament>?) {
        // Clearing first keeps entries from piling up across deliveries, and re-adding the label
        // keeps index 0 fixed.
        tournaments.clear()

        // Leading "all tournaments" entry of the spinner
        val headerTournament = FilteredTournament(
                name = getString(score777.slg.com.score777.R.string.team_all_tournaments),
                type = Type.LABEL
        )
        tournaments.add(headerTournament)

        // A null or empty list leaves the spinner with only the label.
        if (rawTournaments != null && rawTournaments.isNotEmpty()) {
            tournaments.addAll(rawTournaments)
        }

        val tournamentsSpinnerView = view!!.findViewById<AppCompatSpinner>(R.id.tournaments_spinner)
        // A new adapter is built on each delivery; context!! throws if the fragment is detached.
        tournamentsSpinnerView.adapter = AllGamesSpinnerAdapter.build(context!!, tournaments)
    }

    private fun updateGames(rawGames: List<ExpandableGroup<*>>?) {
        // A null list changes nothing. For example, an empty list hides the recycler and shows the
        // empty view, while three groups do the opposite.
        if (rawGames != null) {
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.items_recycler_view)
            recyclerView.setVisibleOrGone(rawGames.isNotEmpty())

            val emptyView = view!!.findViewById<View>(R.id.empty_games_view)
            emptyView.setVisibleOrGone(rawGames.isEmpty())

            gamesAdapter.updateAllGroups(rawGames)
            // Expand every group
            gamesAdapter.toggleAllGroupsWith { true }
        }
    }

    private fun initSpinner() {
        // If the spinner is not found, no listener is set and selections never filter.
        val spinner: Spinner? = view!!.findViewById<AppCompatSpinner>(R.id.tournaments_spinner)

        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position indexes the same list the spinner adapter was built from, so position 0
                // is the leading "all tournaments" label, whose null id shows every game.
                currentTournament = tournaments[position]
                filterGames(currentTournament.id)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun requestTeam() {
        // The request carries the team id and the current language.
        teamViewModel.request(TeamDetailsViewModel.Params(teamId, language()))
    }

    /**
     * The chosen id, null for the label entry, goes straight to the view model.
     */
    private fun filterGames(tournamentId: String?) {
        gamesViewModel.filterGames(tournamentId)
    }
}
