/*
 * Hosts the live-center tabs of a game in a ViewPager that is built from the first game update,
 * then stops listening for updates. The tab strip is linked to the pager only when the game has
 * enough live-center content, and it is hidden otherwise. Pull-to-refresh provokes an update
 * request, and its spinner follows the network state of the parent fragment's
 * GameDetailsViewModel. Tab requests from children are handled in one of two ways. Statistic and
 * transcript tabs switch pages here, while standings and F2F are passed up to the parent. The
 * current tab's analytics name is logged on every resume and on every tab selection or
 * reselection.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.app.ui.utils.SimpleOnTabSelectedListener
import com.dorbeno.uds.network.domain.Game

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.OnChangeParentScrollListener
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.gamedetails.GameDetailsViewModel
import score777.slg.com.score777.ui.main.MainFragment

internal class LiveCenterFragment :
    MainFragment(R.layout.fragment_game_details_live_center),
    FragmentUiContract,
    OnChangeTabListener {

    private var tabsPagerAdapter: LiveCenterTabsPagerAdapter? = null

    private var analyticsTabName: String? = null

    private lateinit var liveCenterViewModel: LiveCenterFragmentViewModel

    private lateinit var gameViewModel: GameDetailsViewModel

    private lateinit var gameId: String

    private var onChangeTabListener: OnChangeTabListener? = null
    private var onChangeParentScrollListener: OnChangeParentScrollListener? = null

    private val gameUpdateObserver = Observer<Game> {
        debug("gameUpdateObserver: $it")
        it?.also {
            setupView(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast targets a nullable type, so a missing parent leaves the listener null. A
            // parent that lacks the interface throws a ClassCastException, which is rethrown with
            // a message.
            onChangeTabListener = parentFragment as OnChangeTabListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
        try {
            onChangeParentScrollListener = parentFragment as OnChangeParentScrollListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeParentScrollListener")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        gameId = arguments?.getString("gameId")!!
        setupView()
        setupViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starting from the overview name means a resume before any tab is selected still logs a
        // tab.
        analyticsTabName = AnalyticsFields.GameDetailsTab.LiveCenterTab.OVERVIEW.name
    }

    override fun onResume() {
        super.onResume()
        logAnalytics()
    }

    override fun onChangeTab(tabType: TabType) {
        // Only STANDINGS leaves the parent scroll alone. The other three handled types also scroll
        // the parent fully up. Any other type is ignored.
        when (tabType) {
            TabType.STATISTIC -> {
                changeTab(LiveCenterTabsPagerAdapter.STATISTIC_ITEM)
                onChangeParentScrollListener?.onFullScroll(View.FOCUS_UP)
            }
            TabType.TRANSCRIPT -> {
                changeTab(LiveCenterTabsPagerAdapter.TRANSCRIPT_ITEM)
                onChangeParentScrollListener?.onFullScroll(View.FOCUS_UP)
            }
            TabType.STANDINGS -> onChangeTabListener?.onChangeTab(TabType.STANDINGS)
            TabType.F2F -> {
                onChangeTabListener?.onChangeTab(TabType.F2F)
                onChangeParentScrollListener?.onFullScroll(View.FOCUS_UP)
            }
            else -> Unit
        }
    }

    override fun setupViewModel() {
        liveCenterViewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[LiveCenterFragmentViewModel::class.java]

        // Updates feed setupView(game), which detaches this observer on its first call.
        liveCenterViewModel.subscribeOnGameUpdates().reobserve(
            viewLifecycleOwner,
            gameUpdateObserver
        )

        // The parent's instance, whose request the swipe provokes, so its network state stops the
        // spinner.
        gameViewModel = ViewModelProvider(
            requireParentFragment(),
            viewModelFactory
        )[GameDetailsViewModel::class.java]

        gameViewModel.networkState.reobserve(
            viewLifecycleOwner,
            NetworkStateObserver(requireView().findViewById(R.id.swipe_refresh_layout))
        )
    }

    /**
     * The no-argument setup only defers to MainFragment. The pager and the refresh listener wait
     * for a game in setupView(game).
     */
    override fun setupView() {
        super.setupView()
    }

    // The pager is built once, from the first game update.
    private fun setupView(game: Game) {
        // Removing the observer before building means that a later emission cannot build a second
        // adapter. The child fragment manager keeps the tab fragments nested under this fragment.
        liveCenterViewModel.subscribeOnGameUpdates().removeObserver(gameUpdateObserver)
        tabsPagerAdapter =
            LiveCenterTabsPagerAdapter(
                resources,
                game,
                childFragmentManager,
                liveCenterViewModel
            )

        requireView().findViewById<ViewPager>(R.id.live_center_view_pager)?.let {
            it.adapter = tabsPagerAdapter
            // For example, a game without enough content shows its pages with the tab strip gone.
            // The selection listener is still added.
            if (liveCenterViewModel.hasEnoughContentForLiveCenter(game)) {
                requireView().findViewById<TabLayout>(R.id.live_center_tab_layout)
                    .setupWithViewPager(it)
            } else {
                requireView().findViewById<TabLayout>(R.id.live_center_tab_layout).setVisibleOrGone(
                    false
                )
            }

            requireView().findViewById<TabLayout>(R.id.live_center_tab_layout).addOnTabSelectedListener(
                TabSelectedListener()
            )
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener {
                // The refresh only sends the request. The spinner's state comes from the network
                // state observer registered in setupViewModel.
                provokeUpdateRequest()
            }
    }

    private fun changeTab(item: Int) {
        // The adapter holds only the tabs with content, so the item's position is looked up; a
        // missing tab changes nothing. The change is animated.
        tabsPagerAdapter?.fragments?.indexOfKey(item)?.takeIf { it >= 0 }?.let {
            requireView().findViewById<ViewPager>(R.id.live_center_view_pager).setCurrentItem(it, true)
        }
    }

    /**
     * Before the pager exists, the adapter is null and the previous tab name is kept.
     */
    private fun updateAnalyticsTab(position: Int) {
        tabsPagerAdapter?.let {
            analyticsTabName = it.getAnalyticsTabName(position)
        }
    }

    /**
     * A null name skips logging entirely.
     */
    private fun logAnalytics() {
        analyticsTabName?.also {
            with(Analytics) { activity.logWithName(
                AnalyticsFields.Events.SCREEN_GAME_DETAILS_LIVE_CENTER,
                AnalyticsFields.Params.TAB to it
            ) }
        }
    }

    companion object {
        /**
         * The argument key must match the one read in onActivityCreated, or onActivityCreated
         * throws.
         */
        fun newInstance(gameId: String): LiveCenterFragment {
            return LiveCenterFragment().apply {
                arguments = Bundle().apply {
                    putString("gameId", gameId)
                }
            }
        }
    }

    inner class TabSelectedListener : SimpleOnTabSelectedListener() {
        /**
         * Reselection logs too, so tapping the tab already shown records another screen event.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) = changeTab(tab)

        override fun onTabSelected(tab: TabLayout.Tab?) = changeTab(tab)

        private fun changeTab(tab: TabLayout.Tab?) {
            tab?.also {
                updateAnalyticsTab(it.position)
                logAnalytics()
            }
        }
    }
}
