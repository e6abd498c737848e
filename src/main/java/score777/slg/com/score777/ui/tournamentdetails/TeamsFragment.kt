/*
 * Lists one tournament's teams in a swipe-to-refresh RecyclerView and lets the user mark teams as
 * favorites. onCreate reads the tournament id from the arguments that newInstance sets.
 * onActivityCreated then sets up the views and view models, and only after that asks for local
 * favorite ids and the team list. Team lists go to the shared MultiTypesAdapter through
 * teamsObserver, and favorite ids go to it through favoriteTeamsIdsObserver. Taps on rows open
 * team details. Favorite taps go to FavoriteTeamsViewModel along with the token kept in the
 * application's shared prefs.
 */
package score777.slg.com.score777.ui.tournamentdetails

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.adapter.OnItemClickListener
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.TeamItem
import com.dorbeno.app.extension.language
import com.dorbeno.uds.network.domain.TeamShort
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesAdapter
import score777.slg.com.score777.ui.favorites.teams.FavoriteTeamsViewModel
import score777.slg.com.score777.ui.favorites.teams.OnFavoriteTeamClickListener
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToTeamDetails

class TeamsFragment : MainFragment(
    R.layout.fragment_items_list_with_update
), FragmentUiContract,
    OnItemClickListener,
    OnFavoriteTeamClickListener {
    companion object {
        /**
         * The "tournamentId" key must match the key read in onCreate.
         */
        fun newInstance(tournamentId: String): TeamsFragment =
            TeamsFragment().apply {
                arguments = Bundle().apply {
                    putString("tournamentId", tournamentId)
                }
            }
    }

    private lateinit var tournamentId: String

    /**
     * The adapter is created once per fragment instance with this fragment as its favorite-click
     * listener. setupView attaches it to the RecyclerView and sets the row-click listener.
     */
    private val teamsAdapter = MultiTypesAdapter(onFavoriteTeamClickListener = this)
    private lateinit var viewModel: TournamentDetailsTeamsViewModel
    private lateinit var favoriteTeamsViewModel: FavoriteTeamsViewModel

    /**
     * This observer also ends the loading state that requestTeams starts, so the progress
     * indicator hides on the first list delivered, even an empty one.
     */
    private val teamsObserver = Observer<List<ItemMarker>> { teams ->
        debug("teamsObserver: $teams")
        hideProgressIndicator()
        updateTeams(teams)
    }

    private val favoriteTeamsIdsObserver = Observer<List<String>> {
        debug("favoriteTeamsIdsObserver: $it")
        teamsAdapter.updateFavoriteIds(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without newInstance has no argument here, so the non-null assertion
        // throws NullPointerException.
        tournamentId = arguments?.getString("tournamentId")!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        // Both requests use the lateinit view models, so they must come after setupViewModel or
        // they throw UninitializedPropertyAccessException.
        setupViewModel()
        requestLocalFavoriteIds()
        requestTeams()
    }

    override fun onItemClicked(item: ItemMarker) {
        debug("onItemClicked: $item")

        // A click arriving after the view is destroyed is ignored, and so is any item that is not
        // a TeamItem.
        if (view != null && item is TeamItem) {
            navigateToTeamDetails(
                item.team.id,
                item.team.name
            )
        }
    }

    override fun onAddFavoriteTeamClicked(team: TeamShort) {
        favoriteTeamsViewModel.addFavorite(team, SlgApplication.instance.sharedPrefs.token)
    }

    override fun onDeleteFavoriteTeamClicked(team: TeamShort) {
        // Removing a favorite needs a Context, while adding one only needs the team and the token.
        favoriteTeamsViewModel.deleteFavorite(
            requireContext(),
            team,
            SlgApplication.instance.sharedPrefs.token
        )
    }

    override fun setupView() {
        requireView().findViewById<RecyclerView>(com.dorbeno.app.R.id.items_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = teamsAdapter.apply {
                setOnItemClickedListener(this@TeamsFragment)
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(com.dorbeno.app.R.id.swipe_refresh_layout).apply {
            // A refresh calls retry on the view model rather than building new Params.
            setOnRefreshListener { viewModel.retry() }
        }
    }

    override fun setupViewModel() {
        viewModel = viewModelFactory().let {
            ViewModelProvider(this, it)[TournamentDetailsTeamsViewModel::class.java]
        }.apply {
            teams.reobserve(viewLifecycleOwner, teamsObserver)
            // NetworkStateObserver gets the swipe layout so the network state of the teams request
            // can reach it.
            networkState.reobserve(viewLifecycleOwner, NetworkStateObserver(
                requireView().findViewById(com.dorbeno.app.R.id.swipe_refresh_layout)
            ))
        }

        favoriteTeamsViewModel = viewModelFactory().let {
            ViewModelProvider(this, it)[FavoriteTeamsViewModel::class.java]
        }.apply {
            // Favorite ids are observed separately from teams, so favorite markers can change
            // without reloading the list.
            localFavoriteIds.reobserve(viewLifecycleOwner, favoriteTeamsIdsObserver)
        }
    }

    private fun requestLocalFavoriteIds() {
        favoriteTeamsViewModel.requestLocalFavoriteIds()
    }

    private fun requestTeams() {
        showProgressIndicator()
        viewModel.request(
            TournamentDetailsTeamsViewModel.Params(
                tournamentId,
                language()
            )
        )
    }

    private fun updateTeams(teams: List<ItemMarker>?) {
        // A null list is turned into an empty one, which clears the adapter.
        teamsAdapter.updateItems(teams ?: emptyList())
    }
}
