/*
 * Hosts a details screen with a toolbar, a favorite star in the options menu and a tab-driven
 * pager inside a scroll view. The favorite list arrives through favoriteIdsObserver, which some
 * caller must observe with; the star icon is then recomputed from that list and id. Because the
 * list and the menu item can arrive in either order, updateFavoriteState is called from the
 * observer, from onCreateOptionsMenu and from onResume, and does nothing until the list exists.
 * Subclasses set id before the first update and call setupViewPager once the view exists.
 */
package score777.slg.com.score777.ui.common

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.app.customview.DynamicModeTabLayout
import com.dorbeno.app.customview.WrappedHeightViewPager
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.main.MainFragment

open class BaseDetailsFragment : MainFragment(R.layout.fragment_details), FragmentUiContract,
    OnChangeParentScrollListener {

    /**
     * Null until onCreateOptionsMenu runs.
     */
    private var favoriteMenuItem: MenuItem? = null
    /**
     * Latest list from the observer; null means none has arrived yet, so the icon is left alone.
     */
    private var favoriteIds: List<String>? = null
    lateinit var id: String

    val favoriteIdsObserver = Observer<List<String>> { items ->
        debug("favoriteIdsObserver: $items")
        favoriteIds = items
        updateFavoriteState()
    }

    private fun updateFavoriteState() {
        val favoriteIds = favoriteIds ?: return
        // Reads the lateinit id, so it throws if id was never set before a list arrives.
        val favorite = favoriteIds.contains(id)
        // If the menu is not inflated yet this does nothing; onCreateOptionsMenu calls it again.
        favoriteMenuItem?.setIcon(if (favorite) R.drawable.ic_star_filled_green else R.drawable.ic_star_filled_grey)
    }

    fun changeTab(position: Int) {
        requireView().findViewById<WrappedHeightViewPager>(com.dorbeno.app.R.id.details_view_pager)
            .setCurrentItem(position, true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(com.dorbeno.app.R.id.toolbar)
        setupToolbar(toolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.details, menu)
        favoriteMenuItem = menu.findItem(R.id.action_favorite)
        updateFavoriteState()
    }

    override fun onFullScroll(direction: Int) {
        requireView().findViewById<NestedScrollView>(com.dorbeno.app.R.id.parent_scroll_view).apply {
            fullScroll(direction)
            clearFocus()
        }
    }

    override fun onResume() {
        super.onResume()
        updateFavoriteState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this the system never calls onCreateOptionsMenu, so the star would never appear.
        setHasOptionsMenu(true)
    }

    fun setupViewPager(hasTabs: Boolean = true, pagerAdapter: BaseWrappedHeightPagerAdapter) {
        // Hides the tab layout when hasTabs is false so a single page shows without a tab strip;
        // with tabs, setupWithViewPager links the tabs to the adapter's pages.
        requireView().findViewById<WrappedHeightViewPager>(com.dorbeno.app.R.id.details_view_pager)?.let { viewPager ->
            viewPager.adapter = pagerAdapter
            if (hasTabs) {
                requireView().findViewById<DynamicModeTabLayout>(com.dorbeno.app.R.id.details_tab_layout).setVisible()
                requireView().findViewById<DynamicModeTabLayout>(com.dorbeno.app.R.id.details_tab_layout)
                    .setupWithViewPager(viewPager)
            } else {
                requireView().findViewById<DynamicModeTabLayout>(com.dorbeno.app.R.id.details_tab_layout)
                    .setVisibleOrGone(false)
            }
        }
    }
}
