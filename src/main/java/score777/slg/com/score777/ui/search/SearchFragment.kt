/*
 * Runs a search screen in which each change to the query clears the collected results. When the
 * query is long enough, it starts both a local and a remote search through the view model. Both
 * observers add what arrives to one set, then refresh only the visible tab's SearchResultFragment
 * with that set sorted by search type. Tab selection updates the analytics tab name and logs a
 * screen event, and a full selection also refreshes that tab. onCreate must create the set and
 * adapter before setupView and setupViewModel run, because the observers and the pager use them.
 */
package score777.slg.com.score777.ui.search

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.orZero
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.search.SearchResult
import com.dorbeno.app.common.entity.search.SearchType
import com.dorbeno.app.customview.DynamicModeTabLayout
import com.dorbeno.app.customview.WrappedHeightViewPager
import com.dorbeno.app.extension.hideKeyboard
import com.dorbeno.app.extension.language
import com.dorbeno.app.ui.utils.SimpleOnTabSelectedListener
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment
import java.util.HashSet

class SearchFragment : MainFragment(R.layout.fragment_search), FragmentUiContract, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    companion object {
        /**
         * For example, "ab" has length 2 and only refreshes the tabs with the cleared set, while
         * "abc" starts both searches.
         */
        const val MIN_SEARCH_QUERY = 3
    }

    /**
     * Set to ALL in onCreate, then replaced with the adapter's name for the tab the user picks.
     * logAnalytics does nothing while this is null.
     */
    private var analyticsTabName: String? = null

    /**
     * Local and remote results collect here until the next query change. Entries that are equal
     * under SearchResult's equals are kept once.
     */
    private lateinit var searchResults: HashSet<SearchResult>
    private lateinit var searchTabsAdapter: SearchTabsPagerAdapter
    private lateinit var viewModel: SearchViewModel

    /**
     * A local emission carries one SearchResult. A null emission is ignored, with no logging or
     * refresh.
     */
    private val localSearchObserver: Observer<SearchResult?> = Observer { rawSearchResults ->
        debug(this, "localSearchObserver: $rawSearchResults")
        rawSearchResults?.let { result ->
            Analytics.log(
                AnalyticsFields.Events.REQUEST_LOCAL_SEARCH_END,
                AnalyticsFields.Params.DATA to result.items.size.toString()
            )
            parseResults(result)
        }
    }
    /**
     * A remote emission carries a list, and its size is what gets logged.
     */
    private val remoteSearchObserver: Observer<List<SearchResult>?> = Observer { rawSearchResults ->
        debug(this, "remoteSearchObserver: $rawSearchResults")
        rawSearchResults?.let { result ->
            Analytics.log(
                AnalyticsFields.Events.REQUEST_REMOTE_SEARCH_END,
                AnalyticsFields.Params.DATA to result.size.toString()
            )
            parseResults(result)
        }
    }

    /**
     * Reselecting a tab only logs analytics, while selecting a tab also pushes the current results
     * into it.
     */
    inner class TabSelectedListener : SimpleOnTabSelectedListener() {

        private fun changeTab(tab: TabLayout.Tab?) {
            tab?.let {
                updateAnalyticsTab(it.position)
                logAnalytics()
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            changeTab(tab)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            changeTab(tab)
            tab?.let {
                updateTab(it.position)
            }
        }
    }

    private fun logAnalytics() {
        analyticsTabName?.let {
            with(Analytics) { activity.logWithName(AnalyticsFields.Events.SCREEN_SEARCH, AnalyticsFields.Params.TAB to it) }
        }
    }

    /**
     * If the value is null, the elvis operator leaves the let block early, so nothing is added and
     * no tab is refreshed.
     */
    private fun parseResults(searchResult: SearchResult?) {
        searchResult.let {
            searchResults.add(it ?: return@let)
            updateTabs()
        }
    }

    private fun parseResults(rawSearchResults: List<SearchResult>?) {
        rawSearchResults.let {
            searchResults.addAll(it ?: return@let)
            updateTabs()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()
    }

    /**
     * Returning true overrides SearchView's default close handling, which would clear the text and
     * collapse the view.
     */
    override fun onClose(): Boolean {
        hideKeyboard()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchResults = hashSetOf()
        searchTabsAdapter = SearchTabsPagerAdapter(resources, childFragmentManager)
        // Starts on the ALL tab so the first screen event can be logged before any tab is
        // selected.
        analyticsTabName = AnalyticsFields.SearchTab.ALL.name
        logAnalytics()
    }

    override fun onQueryTextChange(query: String?): Boolean {
        trySearch(query)
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        trySearch(query)
        hideKeyboard()
        return true
    }

    /**
     * The bottom navigation stays hidden while this screen is started and comes back in onStop.
     */
    override fun onStart() {
        super.onStart()
        hideBottomNavigation()
    }

    override fun onStop() {
        super.onStop()
        showBottomNavigation()
        hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun setupView() {
        val toolbar: Toolbar = view!!.findViewById(com.dorbeno.app.R.id.toolbar)
        setupToolbar(toolbar)

        view?.findViewById<SearchView>(com.dorbeno.app.R.id.search_view)?.let {
            it.apply {
                setOnQueryTextListener(this@SearchFragment)
                setOnCloseListener(this@SearchFragment)
                queryHint = getString(R.string.search_hint)
                // Expands the search field as soon as the view is set up, so the query box is open
                // without a tap.
                onActionViewExpanded()
            }
        }

        view?.findViewById<WrappedHeightViewPager>(com.dorbeno.app.R.id.search_results_view_pager)
            ?.let {
                it.adapter = searchTabsAdapter
                // TabLayout setup with ViewPager
                view!!.findViewById<DynamicModeTabLayout>(com.dorbeno.app.R.id.search_results_tab_layout)
                    .setupWithViewPager(it)
                view!!.findViewById<DynamicModeTabLayout>(com.dorbeno.app.R.id.search_results_tab_layout)
                    .addOnTabSelectedListener(TabSelectedListener())
            }
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(SearchViewModel::class.java).apply {
            // These observers are tied to the view lifecycle, so results arrive only while the
            // view exists.
            localSearch.reobserve(viewLifecycleOwner, localSearchObserver)
            remoteSearch.reobserve(viewLifecycleOwner, remoteSearchObserver)
        }
    }

    private fun search(query: String) {
        viewModel.localSearch(query)
        viewModel.remoteSearch(
            SearchViewModel.Params(
                query = query,
                language = language()
            )
        )
    }

    /**
     * Position 0 and any position above 3 fall back to ALL. For example, position 2 gives TEAMS
     * and position 5 gives ALL.
     */
    private fun searchTypeByTab(position: Int) = when (position) {
        1 -> SearchType.GAMES
        2 -> SearchType.TEAMS
        3 -> SearchType.TOURNAMENTS
        else -> SearchType.ALL
    }

    private fun trySearch(query: String?) {
        // Clearing first keeps results from an earlier query out of the new result set, even when
        // the new query is too short to search.
        searchResults.clear()
        // A null query becomes length 0 through orZero, so it takes the updateTabs branch, which
        // makes the visible tab show the emptied set.
        if (query?.length.orZero() >= MIN_SEARCH_QUERY)
            search(query!!)
        else updateTabs()
        // The start event is logged for every non-null query, including ones too short to trigger
        // a search.
        query?.let {
            Analytics.log(
                AnalyticsFields.Events.REQUEST_SEARCH_START,
                AnalyticsFields.Params.DATA to it
            )
        }
    }

    private fun updateAnalyticsTab(position: Int) {
        analyticsTabName = searchTabsAdapter.getAnalyticsTabName(position)
    }

    /**
     * Tabs whose fragment is not a SearchResultFragment get nothing. The others receive the whole
     * set ordered by searchType, together with the type mapped from the tab position.
     */
    private fun updateTab(position: Int) {
        val fragment = searchTabsAdapter.getItem(position)
        if (fragment is SearchResultFragment) {
            val searchType = searchTypeByTab(position)
            val results = searchResults.sortedBy { it.searchType }.toList()
            fragment.updateResults(searchType, results)
        }
    }

    private fun updateTabs() {
        // A position of -1 is treated as having no current tab, so no refresh happens.
        if (searchTabsAdapter.currentPosition != -1)
            updateTab(searchTabsAdapter.currentPosition)
    }
}
