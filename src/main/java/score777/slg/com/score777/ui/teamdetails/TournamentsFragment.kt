/*
 * Shows the current team's tournaments in a list and lets the user open a tournament or mark it as
 * a favorite. Team updates from TeamDetailsTournamentsViewModel are fed back into that view
 * model's request, and its tournaments LiveData refills the adapter. FavoriteTournamentsViewModel
 * supplies the locally stored favorite ids that the adapter uses for the check boxes.
 * setupViewModel must run before requestLocalFavoriteIds and the favorite callbacks, because they
 * read lateinit fields. Add and delete clicks send the token from shared preferences.
 */
package score777.slg.com.score777.ui.teamdetails

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.android.core.ui.adapter.OnItemClickListener
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.TournamentItem
import com.dorbeno.uds.network.domain.TeamFull
import com.dorbeno.uds.network.domain.Tournament
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesAdapter
import score777.slg.com.score777.ui.favorites.tournaments.FavoriteTournamentsViewModel
import score777.slg.com.score777.ui.favorites.tournaments.OnFavoriteTournamentClickListener
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.utils.navigateToTournamentDetails

class TournamentsFragment :
    ViewModelFragment<MainActivity>(R.layout.fragment_team_details_tournaments),
    FragmentUiContract, OnItemClickListener, OnFavoriteTournamentClickListener {

    companion object {
        fun newInstance(): TournamentsFragment {
            return TournamentsFragment()
        }
    }

    private lateinit var viewModel: TeamDetailsTournamentsViewModel
    /**
     * Built when the fragment is constructed, with this fragment as the favorite listener; the
     * item click listener is attached later in setupView.
     */
    private val tournamentsAdapter: MultiTypesAdapter =
        MultiTypesAdapter(onFavoriteTournamentClickListener = this)

    lateinit var favoriteTournamentsViewModel: FavoriteTournamentsViewModel

    /**
     * setupViewModel runs first so that the lateinit view models exist and their observers are
     * registered before the favorite ids are requested. Both setup steps use the fragment's view,
     * which already exists when this callback runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        debug("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        setupViewModel()
        setupView()

        requestLocalFavoriteIds()
    }

    private fun requestLocalFavoriteIds() {
        favoriteTournamentsViewModel.requestLocalFavoriteIds()
    }

    override fun onAddFavoriteTournamentClicked(tournament: Tournament) {
        favoriteTournamentsViewModel.addFavorite(
            tournament,
            SlgApplication.instance.sharedPrefs.token
        )
    }

    /**
     * requireContext throws when the fragment is not attached, so a delete can only be sent while
     * it is attached.
     */
    override fun onDeleteFavoriteTournamentClicked(tournament: Tournament) {
        favoriteTournamentsViewModel.deleteFavorite(
            requireContext(), tournament.id, SlgApplication.instance.sharedPrefs.token
        )
    }

    override fun onItemClicked(item: ItemMarker) {
        debug("onItemClicked: $item")
        navigateToTournamentsDetails(item)
    }

    override fun setupView() {
        debug("setupView")
        requireView().findViewById<RecyclerView>(com.dorbeno.app.R.id.tournaments_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    RecyclerView.VERTICAL
                )
            )
            tournamentsAdapter.setOnItemClickedListener(this@TournamentsFragment)
            adapter = tournamentsAdapter
        }
    }

    override fun setupViewModel() {
        debug("setupViewModel")
        // Both view models come from a ViewModelProvider scoped to this fragment, and their
        // observers are registered against viewLifecycleOwner rather than the fragment.
        viewModel =
            ViewModelProvider(
                this,
                viewModelFactory()
            ).get(TeamDetailsTournamentsViewModel::class.java).also { viewModel ->
                viewModel.tournaments.reobserve(
                    viewLifecycleOwner, tournamentsObserver
                )
                viewModel.subscribeOnTeamUpdates()
                    .reobserve(viewLifecycleOwner, teamObserver)
            }
        favoriteTournamentsViewModel =
            ViewModelProvider(
                this,
                viewModelFactory()
            ).get(FavoriteTournamentsViewModel::class.java).also { viewModel ->
                viewModel.localFavoriteIds.reobserve(
                    viewLifecycleOwner,
                    favoriteTournamentsIdsObserver
                )
            }
    }

    private fun updateTournaments(tournaments: List<TournamentItem>) {
        tournamentsAdapter.updateItems(tournaments)
    }

    private val tournamentsObserver: Observer<List<TournamentItem>> =
        Observer<List<TournamentItem>> { tournaments ->
            debug("tournamentsObserver: $tournaments")
            updateTournaments(tournaments)
        }

    private val teamObserver =
        Observer<TeamFull> { team ->
            debug("teamObserver: $team")
            // A null team is ignored. Each non-null team starts a new tournaments request, and its
            // result arrives through tournamentsObserver.
            team?.let { viewModel.request(team) }
        }

    private val favoriteTournamentsIdsObserver: Observer<List<String>> =
        Observer<List<String>> { favoriteTournamentsIds ->
            debug("favoriteTournamentsIdsObserver: $favoriteTournamentsIds")
            // Passes each new list of stored favorite ids to the adapter for the rows' check
            // boxes.
            tournamentsAdapter.updateFavoriteIds(favoriteTournamentsIds)
        }

    private fun navigateToTournamentsDetails(itemMarker: ItemMarker) {
        // The unchecked cast expects every clicked row to be a TournamentItem; any other
        // ItemMarker throws ClassCastException here.
        val tournamentItem = itemMarker as TournamentItem

        // The esport flag comes from the first game and is null when games is null or empty.
        navigateToTournamentDetails(
            tournamentItem.tournament.id,
            tournamentItem.tournament.name,
            tournamentItem.tournament.games?.firstOrNull()?.esport
        )
    }
}
