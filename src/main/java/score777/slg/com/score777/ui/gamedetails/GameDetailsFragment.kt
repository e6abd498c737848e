/*
 * Drives one game's details screen, keyed by the "gameId" argument. onActivityCreated sets up the
 * toolbar and both view models, then asks for local favorite ids and the game data. The game comes
 * back through gameObserver, which keeps it in the game field, saves it, builds the tab pager and
 * both header fragments, then tries to start socket listening. Listening needs both the controller
 * from serviceConnected and the loaded game, so both paths call startListeningGame and whichever
 * arrives last starts it. Each network state change and the request start and end are logged to
 * analytics.
 */
package score777.slg.com.score777.ui.gamedetails

import android.os.Bundle
import android.view.MenuItem

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.slag.app.network.SocketController
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.app.customview.WrappedHeightViewPager
import com.dorbeno.app.extension.commitFragment
import com.dorbeno.app.extension.hasEnoughContentForDetailsTab
import com.dorbeno.app.extension.language
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.app.ui.utils.ToolbarManager
import com.dorbeno.uds.network.domain.Game

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseDetailsFragment
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.main.MainFragment

class GameDetailsFragment : BaseDetailsFragment(), OnChangeTabListener {

    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel
    private lateinit var gameViewModel: GameDetailsViewModel
    /**
     * Null until serviceConnected runs; read only by startListeningGame.
     */
    private var socketController: SocketController? = null
    /**
     * Set on each game emission and also read by the favorite toggle, which does nothing while
     * this is null.
     */
    private var game: Game? = null

    /**
     * The result is not returned here; it comes back through gameObserver, and only a game with a
     * non-null id hides the progress indicator again.
     */
    private fun requestData() {
        showProgressIndicator()
        gameViewModel.request(
            GameDetailsViewModel.Params(
                id,
                language()
            )
        )
    }

    private fun requestLocalFavoriteIds() {
        favoriteGamesViewModel.requestLocalFavoriteIds()
    }

    /**
     * A null game or a game without an id is skipped entirely, so the progress indicator shown by
     * requestData stays visible.
     */
    private fun showDetails(game: Game?) {
        if (game != null && game.id != null) {
            // The game is saved before the header fragments are committed; those fragments are
            // given only the game id.
            gameViewModel.saveGameIntoRepo(game)
            val hasEnoughContentForDetailsTab = game.hasEnoughContentForDetailsTab()
            setupViewPager(
                hasTabs = hasEnoughContentForDetailsTab,
                pagerAdapter = MainTabsPagerAdapter(resources, childFragmentManager, game)
            )

            // The short header fills the collapsed toolbar container, and the full header fills
            // the expanded one.
            showShortHeader(game)
            showHeader(game)

            hideProgressIndicator()
        }
    }

    private fun showHeader(game: Game) {
        commitFragment(
            placeResId = R.id.expanded_fragment_container,
            fragment = HeaderFragment.newInstance(game.id)
        )
    }

    private fun showShortHeader(game: Game) {
        commitFragment(
            placeResId = R.id.collapsed_fragment_container,
            fragment = ShortHeaderFragment.newInstance(game.id)
        )
    }

    /**
     * Does nothing unless both the controller and the game are present; the match is identified by
     * the fragment's id plus the game's geo.
     */
    private fun startListeningGame() {
        socketController?.let { socketController ->
            game?.let { game ->
                socketController.startListeningMatch(id, game.geo)
            }
        }
    }

    /**
     * Sends fresh Params even if they are unchanged, so the view model's trigger emits again and a
     * new request is made.
     */
    override fun forceUpdate() {
        requestData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        // Must be set before the analytics call and requestData, which both read id; the !! throws
        // if the arguments or the "gameId" key are missing.
        id = bundle?.getString("gameId")!!

        Analytics.log(
            eventName = AnalyticsFields.Events.REQUEST_GAME_DATA_START,
            params = *arrayOf(Pair(AnalyticsFields.Params.ENTITY_ID, id))
        )

        // Order matters: both view models are lateinit and set in setupViewModel, so the two
        // request calls after it would throw if they ran first.
        setupView()
        setupViewModel()
        requestLocalFavoriteIds()
        requestData()
    }

    /**
     * F2F moves the pager to page 1 and STANDINGS to page 2, both with smooth scrolling; any other
     * tab type leaves the pager as it is.
     */
    override fun onChangeTab(tabType: TabType) {
        val viewPager = requireView().findViewById<WrappedHeightViewPager>(com.dorbeno.app.R.id.details_view_pager)
        when (tabType) {
            TabType.F2F -> viewPager.setCurrentItem(1, true)
            TabType.STANDINGS -> viewPager.setCurrentItem(2, true)
            else -> Unit
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_favorite -> {
                context?.let { context ->
                    game?.let { game ->
                        favoriteGamesViewModel.addOrRemoveFavorite(context,
                            ShortGameData(game.tournament, game), SlgApplication.instance.sharedPrefs.token)
                    }
                }
                // The toggle does not consume the click; the result is always whatever the
                // superclass returns.
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * If the game has not loaded yet, startListeningGame is a no-op here and gameObserver starts
     * listening later.
     */
    override fun serviceConnected(socketController: SocketController) {
        this.socketController = socketController
        startListeningGame()
    }

    /**
     * Needs the fragment view to exist because every lookup goes through requireView.
     */
    override fun setupView() {
        requireView().findViewById<CollapsingToolbarLayout>(com.dorbeno.app.R.id.collapsing_toolbar_layout)
            .isTitleEnabled = false
        ToolbarManager().init(
            appBarLayout = requireView().findViewById(com.dorbeno.app.R.id.app_bar_layout),
            toolbar = requireView().findViewById(com.dorbeno.app.R.id.toolbar),
            collapsedContainer = requireView().findViewById(com.dorbeno.app.R.id.collapsed_fragment_container)
        )
    }

    /**
     * Both view models are scoped to this fragment, and all three observers are bound to the view
     * lifecycle rather than the fragment's.
     */
    override fun setupViewModel() {
        gameViewModel =
            ViewModelProvider(
                this,
                viewModelFactory()
            ).get(GameDetailsViewModel::class.java)
        gameViewModel.game.reobserve(
            viewLifecycleOwner,
            gameObserver
        )
        gameViewModel.networkState.reobserve(
            viewLifecycleOwner,
            GameNetworkStateObserver()
        )
        favoriteGamesViewModel =
            ViewModelProvider(
                this,
                viewModelFactory()
            ).get(FavoriteGamesViewModel::class.java)
        favoriteGamesViewModel.localFavoriteIds.reobserve(
            viewLifecycleOwner,
            favoriteIdsObserver
        )
    }

    /**
     * Every emission logs the request end, even when getContentIfNotHandled yields null; in that
     * case showDetails and startListeningGame both do nothing.
     */
    private val gameObserver = Observer<SingleEvent<Game>> {
        debug(this, "gameObserver: $it")
        it?.let {
            game = it.getContentIfNotHandled()
            Analytics.log(
                eventName = AnalyticsFields.Events.REQUEST_GAME_DATA_END,
                params = *arrayOf(Pair(AnalyticsFields.Params.ENTITY_ID, id))
            )
            showDetails(game)
            // Runs after game is set because listening needs game.geo; without a controller yet,
            // serviceConnected starts it.
            startListeningGame()
        }
    }

    /**
     * Inner class so it can read the fragment's id; it keeps the base observer's handling through
     * super and then only adds logging.
     */
    inner class GameNetworkStateObserver: MainFragment.NetworkStateObserver() {
        override fun onChanged(networkState: NetworkState) {
            super.onChanged(networkState)
            // A failure logs the error text, and any other status logs its own name.
            if (networkState.status == NetworkState.Status.FAILED) {
                Analytics.log(
                    eventName = AnalyticsFields.Events.REQUEST_GAME_NETWORK_ERROR,
                    params = *arrayOf(
                        Pair(AnalyticsFields.Params.ENTITY_ID, id),
                        Pair(AnalyticsFields.Params.STATUS, networkState.error.toString())
                    )
                )
            } else {
                Analytics.log(
                    eventName = AnalyticsFields.Events.REQUEST_GAME_NETWORK_STATUS,
                    params = *arrayOf(
                        Pair(AnalyticsFields.Params.ENTITY_ID, id),
                        Pair(AnalyticsFields.Params.STATUS, networkState.status.toString())
                    )
                )
            }
        }
    }


}
