/*
 * Shows a tournament's details screen from the tournament id and e-sport flag that onCreate reads
 * from the arguments. Once the activity exists, it sets up app bar title hiding, binds a details
 * view model and a favourites view model to the view lifecycle, and requests the local favourite
 * ids and then the overview. When the observer gets a non-null overview, it keeps that overview
 * for the favourite menu action, hides the progress indicator, commits a header fragment and
 * builds the tab pager. Resuming the screen, or selecting or reselecting a tab, logs a screen
 * event with the current tab's analytics name, which starts as the overview tab.
 */
package score777.slg.com.score777.ui.tournamentdetails

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.R
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.app.customview.DynamicModeTabLayout
import com.dorbeno.app.extension.addTitleHiding
import com.dorbeno.app.extension.commitFragment
import com.dorbeno.app.extension.language
import com.dorbeno.app.ui.utils.SimpleOnTabSelectedListener
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse

import score777.slg.com.score777.ui.common.BaseDetailsFragment
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.favorites.tournaments.FavoriteTournamentsViewModel

class TournamentDetailsFragment : BaseDetailsFragment(), OnChangeTabListener {

    private lateinit var favoriteTournamentsViewModel: FavoriteTournamentsViewModel
    private lateinit var viewModel: TournamentDetailsViewModel

    private var eSport = false
    private var tabsPagerAdapter: DetailsTabsPagerAdapter? = null
    private val tabSelectedListener = TabSelectedListener()
    /**
     * Last overview received; the favourite menu action does nothing while this is null.
     */
    private var tournamentResponse: GetTournamentOverviewResponse? = null
    /**
     * Set to the overview tab in onCreate and replaced from the pager adapter on each tab
     * selection; no screen event is logged while it is null.
     */
    private var analyticsTabName: String? = null

    private fun logAnalytics() {
        analyticsTabName?.let {
            with(Analytics) { activity.logWithName(
                    AnalyticsFields.Events.SCREEN_TOURNAMENT_DETAILS,
                    AnalyticsFields.Params.TAB to it) }
        }
    }

    /**
     * The indicator shown here is hidden in the overview observer, and only when a non-null
     * response arrives.
     */
    private fun requestData() {
        showProgressIndicator()
        // Pairs the id read from the arguments in onCreate with the current language.
        val params = TournamentDetailsViewModel.Params(id, language())
        viewModel.request(params)
    }

    private fun requestLocalFavoriteIds() {
        favoriteTournamentsViewModel.requestLocalFavoriteIds()
    }

    /**
     * A null overview changes nothing; otherwise a new adapter replaces the previous one, so later
     * tab-name lookups use the latest overview.
     */
    private fun showDetails(tournamentOverview: GetTournamentOverviewResponse?) {
        tournamentOverview?.let {
            tabsPagerAdapter = DetailsTabsPagerAdapter(
                    resources,
                    childFragmentManager,
                    it
            )
            // The first setupViewPager argument keeps its default value
            setupViewPager(pagerAdapter = tabsPagerAdapter!!)
            val dynamicModeTabLayout = requireView().findViewById<DynamicModeTabLayout>(R.id.details_tab_layout)
            // One listener instance, so a later overview does not add a second one.
            dynamicModeTabLayout.removeOnTabSelectedListener(tabSelectedListener)
            dynamicModeTabLayout.addOnTabSelectedListener(tabSelectedListener)
        }
    }

    /**
     * Each overview commits a new header into the expanded container, built from the overview's
     * name and category and the e-sport flag from the arguments.
     */
    private fun showHeader(tournamentOverview: GetTournamentOverviewResponse) {
        commitFragment(
                score777.slg.com.score777.R.id.expanded_fragment_container,
                HeaderFragment.newInstance(
                        tournamentOverview.name,
                        tournamentOverview.category,
                        eSport
                )
        )
    }

    /**
     * Before the first overview there is no adapter, so the tab name keeps its previous value.
     */
    private fun updateAnalyticsTab(position: Int) {
        tabsPagerAdapter?.let {
            analyticsTabName = it.getAnalyticsTabName(position)
        }
    }

    override fun forceUpdate() {
    }

    /**
     * The start event here is paired with the end event logged in the overview observer. The view
     * models are bound before any request, so their results have observers on the view lifecycle.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Analytics.log(AnalyticsFields.Events.REQUEST_TOURNAMENT_DATA_START,
                AnalyticsFields.Params.ENTITY_ID to id)
        setupView()
        setupViewModel()
        requestLocalFavoriteIds()
        requestData()
    }


    /**
     * Only GAMES is handled: it selects the tab at position 1 and scrolls fully up, while any
     * other tab type is ignored.
     */
    override fun onChangeTab(tabType: TabType) {
        when (tabType) {
            TabType.GAMES -> {
                val tabPosition = 1
                changeTab(tabPosition)
                onFullScroll(View.FOCUS_UP)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The double-bang throws if the arguments lack a tournamentId, and with no arguments
            // at all, id and eSport keep their prior values.
            id = it.getString("tournamentId")!!
            eSport = it.getBoolean("tournamentIsEsport")
        }
        analyticsTabName = AnalyticsFields.TournamentDetailsTab.OVERVIEW.name
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(score777.slg.com.score777.R.menu.tournament_details, menu)
    }

    /**
     * The favourite is toggled only when a context and an overview both exist, using the stored
     * token. The result comes from super whether or not the toggle ran.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            score777.slg.com.score777.R.id.action_favorite -> {
                context?.let {
                    tournamentResponse?.let { tournament ->
                        favoriteTournamentsViewModel.addOrRemoveFavorite(it, tournament,
                                SlgApplication.instance.sharedPrefs.token)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
        // Each resume logs the screen event again with whichever tab name is current.
        logAnalytics()
    }

    override fun setupView() {
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
        val collapsingToolbarLayout = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        appBarLayout.addTitleHiding(collapsingToolbarLayout, toolbar)
    }

    /**
     * Both view models come from the same factory, scoped to this fragment, and reobserve attaches
     * their observers to viewLifecycleOwner.
     */
    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory()).get(TournamentDetailsViewModel::class.java)
        viewModel.tournamentOverview.reobserve(viewLifecycleOwner, tournamentOverviewObserver)
        viewModel.networkState.reobserve(viewLifecycleOwner, NetworkStateObserver())

        favoriteTournamentsViewModel = ViewModelProvider(this, viewModelFactory()).get(FavoriteTournamentsViewModel::class.java)
        favoriteTournamentsViewModel.localFavoriteIds.reobserve(viewLifecycleOwner, favoriteIdsObserver)
    }

    /**
     * Selection and reselection take the same path, so tapping the current tab logs the screen
     * event again.
     */
    inner class TabSelectedListener : SimpleOnTabSelectedListener() {

        private fun changeTab(tab: TabLayout.Tab?) {
            tab?.let {
                updateAnalyticsTab(it.position)
                logAnalytics()
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            changeTab(tab)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            changeTab(tab)
        }
    }

    /**
     * The debug line runs even for null values, but only a non-null overview updates the screen,
     * in this order: store, hide progress, log the end event, header, tabs.
     */
    private val tournamentOverviewObserver = Observer<GetTournamentOverviewResponse> {
        debug("tournamentOverviewObserver: $it")
        it?.let { tournament ->
            tournamentResponse = tournament
            hideProgressIndicator()
            Analytics.log(AnalyticsFields.Events.REQUEST_TOURNAMENT_DATA_END,
                    AnalyticsFields.Params.ENTITY_ID to id)
            showHeader(tournament)
            showDetails(tournament)
        }
    }
}
