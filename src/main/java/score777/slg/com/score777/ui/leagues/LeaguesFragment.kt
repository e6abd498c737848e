/*
 * Shows the leagues of one sport as an expandable list of groups and leagues, with
 * pull-to-refresh, search and navigation to tournament details. In onActivityCreated the fragment
 * builds the views, then obtains LeaguesViewModel and observes its leagues and network state
 * against the view lifecycle, then sends the first request. Each list the view model emits hides
 * the progress indicator, switches between the list and the no-data image, and replaces all groups
 * in the adapter. Scroll and adapter state go into currentState on pause and come back from it on
 * resume.
 */
package score777.slg.com.score777.ui.leagues

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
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
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.Analytics.logWithName
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.common.entity.leagues.LeagueChildItem
import com.dorbeno.app.common.entity.leagues.LeagueGroupItem
import com.dorbeno.app.extension.language
import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.extensions.nameResName
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.GroupItemsFragmentState
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToSearch
import score777.slg.com.score777.ui.utils.navigateToTournamentDetails

class LeaguesFragment : MainFragment(R.layout.fragment_leagues),
        MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>,
        FragmentUiContract {
    /**
     * Set in onCreate, before setupToolbar and requestLeagues read it in onActivityCreated;
     * reading it earlier would throw because it is lateinit.
     */
    private lateinit var sportType: SportType

    private val leaguesAdapter = MultiTypesExpandableAdapter()
    private lateinit var leaguesViewModel: LeaguesViewModel
    /**
     * Receives the recycler view and adapter in onPause and gets them back in onResume, so the
     * list state survives a pause and resume.
     */
    private var currentState = GroupItemsFragmentState()


    /**
     * Order matters: requestLeagues uses leaguesViewModel, which is lateinit and only assigned in
     * setupViewModel. The refresh listener added in setupView reads the view model only when a
     * refresh fires, so it can be wired first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()
        requestLeagues()
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        // Ignores clicks once the fragment no longer has a view, since navigation needs an
        // attached view.
        view ?: return

        (child as? LeagueChildItem)?.run {
            debug("game clicked: $id")
            navigateToTournamentDetails(id, title, eSport)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sportType = SportType.FOOTBALL
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.leagues, menu)
    }

    override fun onGroupItemClicked(group: ExpandableGroup<*>) {
        debug("onGroupItemClicked: $group")
        view ?: return
        (group as? LeagueGroupItem)?.run {
            // A group with children is expanded or collapsed by the adapter, so the fragment does
            // nothing for it. A group without children stands for a single league and opens its
            // tournament details.
            if (items.isNullOrEmpty()) {
                navigateToTournamentDetails(id, title, eSport)
            }
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
        // navigateToSearch returns Unit, and `let { true }` turns that into true, which marks the
        // menu event as handled.
        R.id.action_search -> navigateToSearch().let { true }
        else -> super.onOptionsItemSelected(menuItem)
    }

    override fun onPause() {
        super.onPause()
        // requireView throws if the view is already gone, so this relies on onPause running while
        // the view still exists.
        currentState.saveInstanceState(requireView().findViewById<RecyclerView>(R.id.items_recycler_view), leaguesAdapter)
    }

    override fun onResume() {
        super.onResume()
        currentState.restoreInstanceState(requireView().findViewById<RecyclerView>(R.id.items_recycler_view), leaguesAdapter)
        activity.logWithName(AnalyticsFields.Events.SCREEN_LEAGUES)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun setupView() {
        setupToolbar()

        requireView().findViewById<RecyclerView>(R.id.items_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

            leaguesAdapter.setOnChildItemClickListener(this@LeaguesFragment)
            adapter = leaguesAdapter
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            // Pull-to-refresh asks the view model to retry; it does not rebuild the request
            // parameters.
            leaguesViewModel.retry()
        }
    }

    override fun setupViewModel() {
        // reobserve is tied to viewLifecycleOwner, so observers follow the view's lifetime rather
        // than the fragment's, and a recreated view gets fresh observers.
        viewModelFactory().let { factory ->
            ViewModelProvider(this, factory).get(LeaguesViewModel::class.java)
        }.also { viewModel ->
            viewModel.leagues.reobserve(viewLifecycleOwner, leaguesObserver)
            viewModel.networkState.reobserve(viewLifecycleOwner,
                    NetworkStateObserver(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)))
            leaguesViewModel = viewModel
        }
    }

    private fun requestLeagues() {
        showProgressIndicator()
        Analytics.log(AnalyticsFields.Events.REQUEST_LEAGUES_DATA_START)

        // The sport, the current language() and the default REST domain together identify which
        // leagues the view model loads.
        val params = LeaguesViewModel.Params(sportType, language(), REST.DEFAULT_DOMAIN)
        leaguesViewModel.request(params)
    }

    private fun setupToolbar() = requireView().findViewById<Toolbar>(R.id.toolbar).let {
        setupToolbar(it, getString(sportType.nameResName), getString(R.string.bottom_bar_leagues))
    }

    private fun updateLeagues(leagues: List<ExpandableGroup<*>>?) {
        // A null emission returns early, so the progress indicator stays visible until a real list
        // arrives.
        leagues ?: return
        hideProgressIndicator()

        // An empty list hides the recycler and shows the no-data image instead; a non-empty list
        // does the reverse.
        requireView().findViewById<RecyclerView>(R.id.items_recycler_view).setVisibleOrGone(leagues.isNotEmpty())
        requireView().findViewById<ImageView>(R.id.no_data_image_view).setVisibleOrGone(leagues.isEmpty())

        leaguesAdapter.updateAllGroups(leagues)
    }

    /**
     * Logs the end event on every emission, including null ones that updateLeagues then ignores.
     */
    private val leaguesObserver = Observer<List<ExpandableGroup<*>>> {
        debug("leaguesObserver: $it")
        Analytics.log(AnalyticsFields.Events.REQUEST_LEAGUES_DATA_END)

        updateLeagues(it)
    }
}
