/*
 * Shows one team's details: it reads the team id from its arguments, wires two view models and
 * asks for local favorite ids and the team's data. When a team event arrives, it stores the team,
 * logs analytics, saves the team into the repository, builds the tab pager and shows the header.
 * Tab selections update the analytics tab name and log a screen event, which onResume also logs.
 * The view models are lateinit, so setupViewModel must run before any request or favorite action.
 */
package score777.slg.com.score777.ui.teamdetails

import android.os.Bundle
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
import com.dorbeno.app.extension.toShort
import com.dorbeno.app.ui.utils.SimpleOnTabSelectedListener
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.TeamFull

import score777.slg.com.score777.ui.common.BaseDetailsFragment
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.favorites.teams.FavoriteTeamsViewModel

class TeamDetailsFragment : BaseDetailsFragment(), OnChangeTabListener {

    /**
     * Set only by teamObserver; the favorite action checks isInitialized before using it.
     */
    private lateinit var team: TeamFull

    private lateinit var favoriteTeamsViewModel: FavoriteTeamsViewModel
    private lateinit var viewModel: TeamDetailsViewModel

    /**
     * Starts as the overview tab name in onCreate and is replaced on tab changes; while null,
     * logAnalytics logs nothing.
     */
    private var analyticsTabName: String? = null
    /**
     * Null until the first team is shown; replaced with a new adapter each time showDetails runs.
     */
    private var tabsPagerAdapter: DetailsTabsPagerAdapter? = null

    /**
     * Acts only when contentIfNotHandled is non-null. team is first assigned here, so the favorite
     * action does nothing before any team has arrived.
     */
    private val teamObserver = Observer<SingleEvent<TeamFull>> {
        debug("teamObserver: $it")
        it?.getContentIfNotHandled()?.let {
            team = it

            Analytics.log(
                    AnalyticsFields.Events.REQUEST_TEAM_DATA_END,
                    AnalyticsFields.Params.ENTITY_ID to it.id
            )

            showDetails(it)
        }
    }

    private fun logAnalytics() {
        // Uses the current tab name, so onResume reports whichever tab was last selected.
        analyticsTabName?.let { tabName ->
            with(Analytics) { activity.logWithName(
                    AnalyticsFields.Events.SCREEN_TEAM_DETAILS,
                    AnalyticsFields.Params.TAB to tabName
            ) }
        }
    }

    private fun requestData() {
        // The indicator stays up until showDetails hides it after a team arrives.
        showProgressIndicator()

        viewModel.request(TeamDetailsViewModel.Params(id, language()))
    }

    private fun requestLocalFavoriteIds() {
        favoriteTeamsViewModel.requestLocalFavoriteIds()
    }

    private fun showDetails(team: TeamFull?) {
        // A null team returns before the progress indicator is hidden, so it stays visible.
        team ?: return

        viewModel.saveTeamDataIntoRepo(team)

        hideProgressIndicator()

        // The adapter is built from this team, and the pager and tab listener are set up from it.
        tabsPagerAdapter = DetailsTabsPagerAdapter(resources, childFragmentManager, team)

        setupViewPager(pagerAdapter = tabsPagerAdapter!!)
        view!!.findViewById<DynamicModeTabLayout>(R.id.details_tab_layout).addOnTabSelectedListener(TabSelectedListener())

        showHeader(team)
    }

    private fun showHeader(team: TeamFull) {
        commitFragment(score777.slg.com.score777.R.id.expanded_fragment_container, HeaderFragment.newInstance(team))
    }

    private fun updateAnalyticsTab(position: Int) {
        // Before any team is shown there is no adapter, and the previous tab name is kept.
        tabsPagerAdapter?.let {
            analyticsTabName = it.getAnalyticsTabName(position)
        }
    }


    // ======================================================================
    // Fragment lifecycle
    // ======================================================================

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The arguments must hold a "teamId" string, otherwise the non-null assertion throws
        // before anything is set up.
        id = arguments?.getString("teamId")!!
        Analytics.log(AnalyticsFields.Events.REQUEST_TEAM_DATA_START,
                AnalyticsFields.Params.ENTITY_ID to id)

        // setupView needs the fragment's view; setupViewModel must come before the two requests,
        // which use the view models it assigns.
        setupView()
        setupViewModel()
        requestLocalFavoriteIds()
        requestData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Gives onResume a tab name to log before any tab has been selected.
        analyticsTabName = AnalyticsFields.TeamDetailsTab.OVERVIEW.name
    }

    override fun onResume() {
        super.onResume()

        logAnalytics()
    }

    override fun onChangeTab(tabType: TabType) {
        if (tabType == TabType.GAMES) {
            // The games tab sits at pager index 1; other tab types are ignored.
            changeTab(1)
            onFullScroll(View.FOCUS_UP)
        }
    }

    override fun setupView() {
        view!!.findViewById<AppBarLayout>(R.id.app_bar_layout).addTitleHiding(
                view!!.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout),
                view!!.findViewById<Toolbar>(R.id.toolbar))
    }

    override fun setupViewModel() {
        // Both view models are scoped to this fragment through the same factory.
        viewModel = ViewModelProvider(this, viewModelFactory()).get(TeamDetailsViewModel::class.java)

        // Observing through viewLifecycleOwner ties the observers to the fragment's view rather
        // than to the fragment itself.
        viewModel.team.reobserve(viewLifecycleOwner, teamObserver)
        // A failed request shows the no-connection view over the progress indicator.
        viewModel.networkState.reobserve(viewLifecycleOwner, NetworkStateObserver())

        favoriteTeamsViewModel = ViewModelProvider(this, viewModelFactory()).get(FavoriteTeamsViewModel::class.java)

        favoriteTeamsViewModel.localFavoriteIds.reobserve(viewLifecycleOwner, favoriteIdsObserver)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            score777.slg.com.score777.R.id.action_favorite -> {
                // Does nothing while the fragment has no context or no team.
                context?.takeIf { ::team.isInitialized }?.let {
                    // The team is passed in its short form, along with the stored token from the
                    // application's shared preferences.
                    favoriteTeamsViewModel.addOrRemoveFavorite(it, team.toShort(), SlgApplication.instance.sharedPrefs.token)
                }
            }
        }

        // The superclass result is always returned, including after the favorite action has been
        // handled.
        return super.onOptionsItemSelected(menuItem)
    }


    // ======================================================================
    // Classes
    // ======================================================================

    private inner class TabSelectedListener : SimpleOnTabSelectedListener() {

        /**
         * Selecting and reselecting both pass through here, so tapping the current tab logs the
         * screen again; a null tab is ignored.
         */
        private fun changeTab(tab: TabLayout.Tab?) {
            tab ?: return

            updateAnalyticsTab(tab.position)
            logAnalytics()
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            changeTab(tab)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            changeTab(tab)
        }
    }
}
