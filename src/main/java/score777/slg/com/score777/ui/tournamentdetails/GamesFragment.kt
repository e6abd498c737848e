/*
 * Shows a tournament's games of one type (last or planned) in a list and lets the user open a game
 * or mark it as a favourite. onCreate reads the game type and tournament name from the arguments
 * that newInstance writes. onActivityCreated then sets up the list, gets two view models and binds
 * their LiveData to observers tied to the view lifecycle. Only after that does it ask for the
 * local favourite ids and the filtered games, and the observers push each result into the shared
 * adapter.
 */
package score777.slg.com.score777.ui.tournamentdetails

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
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameItem
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameType
import com.dorbeno.app.extension.now
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesAdapter
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener
import score777.slg.com.score777.ui.main.MainActivity
import score777.slg.com.score777.ui.utils.navigateToGameDetails

class GamesFragment : ViewModelFragment<MainActivity>(R.layout.fragment_items_list),
    FragmentUiContract, OnItemClickListener, OnFavoriteGameClickListener {

    private lateinit var gamesViewModel: TournamentDetailsGamesViewModel
    /**
     * A single adapter holds both the game rows and the favourite ids, and this fragment is passed
     * as its listener for favourite clicks.
     */
    private val gamesAdapter = MultiTypesAdapter(this)
    private lateinit var tournamentName: String
    private lateinit var gameType: TournamentGameType
    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel

    /**
     * Only LAST and PLANNED send a request, each capped at TOP_GAMES_COUNT (5). Any other type
     * sends no request, so the list gets no games from here.
     */
    private fun filterGames() {
        when (gameType) {
            TournamentGameType.LAST -> {
                gamesViewModel.filterGames(
                    TournamentDetailsGamesViewModel.InputParams(gameType),
                    TOP_GAMES_COUNT
                )
            }
            TournamentGameType.PLANNED -> {
                // Planned games are filtered relative to the current time
                gamesViewModel.filterGames(
                    TournamentDetailsGamesViewModel.InputParams(gameType),
                    TOP_GAMES_COUNT,
                    now.time
                )
            }
            else -> {}
        }
    }

    private fun updateGames(games: List<TournamentGameItem>) {
        gamesAdapter.updateItems(games)
    }

    /**
     * setupViewModel must run before the two requests, because both view models are lateinit and
     * would throw if used first. Observers are also attached before the requests, so their results
     * reach the adapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()
        favoriteGamesViewModel.requestLocalFavoriteIds()
        filterGames()
    }

    override fun onAddFavoriteGameClicked(game: ShortGameData) {
        favoriteGamesViewModel.addFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    /**
     * The fragment must be built with arguments, as newInstance does. If they are missing,
     * gameType and tournamentName stay uninitialized and filterGames throws. A missing name makes
     * the !! throw here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            gameType = it.getSerializable("gameType") as TournamentGameType
            tournamentName = it.getString("tournamentName")!!
        }
    }

    override fun onDeleteFavoriteGameClicked(game: ShortGameData) {
        favoriteGamesViewModel.deleteFavorite(context, game, SlgApplication.instance.sharedPrefs.token)
    }

    /**
     * Only TournamentGameItem clicks navigate. Clicks that arrive after the view is gone are
     * ignored by the view?.let guard.
     */
    override fun onItemClicked(item: ItemMarker) {
        debug(this, "onItemClicked: $item")
        view?.let {
            when (item) {
                is TournamentGameItem -> {
                    val gameId = item.game.id
                    navigateToGameDetails(gameId, tournamentName)
                }
            }
        }
    }

    override fun setupView() {
        // This runs from onActivityCreated, so the view already exists. The id comes from the
        // library's R class, not this module's.
        view!!.findViewById<RecyclerView>(com.dorbeno.app.R.id.items_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // The click listener is set before the adapter is attached, so no row is shown without
            // it.
            gamesAdapter.setOnItemClickedListener(this@GamesFragment)
            adapter = gamesAdapter
        }
    }

    override fun setupViewModel() {
        gamesViewModel = ViewModelProvider(this, viewModelFactory())
            .get(TournamentDetailsGamesViewModel::class.java).also {
                it.games.reobserve(viewLifecycleOwner, gamesObserver)
            }
        favoriteGamesViewModel = ViewModelProvider(this, viewModelFactory())
            .get(FavoriteGamesViewModel::class.java).also {
                it.localFavoriteIds.reobserve(viewLifecycleOwner, favoriteGamesIdsObserver)
            }
    }

    /**
     * Property initializers run when the fragment is constructed, so both observers exist before
     * setupViewModel hands them to reobserve.
     */
    private val gamesObserver = Observer<List<TournamentGameItem>> {
        debug(this@GamesFragment, "gamesObserver: $it")
        updateGames(it)
    }

    /**
     * Favourite ids go to the adapter separately from the games, so favourite markers can change
     * without reloading the game list.
     */
    private val favoriteGamesIdsObserver = Observer<List<String>> {
        debug(this@GamesFragment, "favoriteGamesIdsObserver: $it")
        gamesAdapter.updateFavoriteIds(it)
    }

    companion object {

        /**
         * These argument keys must match the ones read in onCreate.
         */
        fun newInstance(
            gameType: TournamentGameType,
            tournamentName: String
        ): GamesFragment = GamesFragment().apply {
            arguments = Bundle().apply {
                putSerializable("gameType", gameType)
                putString("tournamentName", tournamentName)
            }
        }

        const val TOP_GAMES_COUNT = 5
    }
}
