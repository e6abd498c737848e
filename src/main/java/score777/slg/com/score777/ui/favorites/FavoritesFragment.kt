/*
 * Shows the favorites screen: a toolbar with the football title and favorites subtitle, a search
 * menu action, and a pager whose three tabs come from FavoritesTabsPagerAdapter. onCreate reads
 * the optional start tab and builds the adapter. onActivityCreated, which runs later, enables the
 * menu and calls setupView then setupViewModel, and setupView depends on that adapter already
 * existing.
 */
package score777.slg.com.score777.ui.favorites

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.customview.DynamicModeTabLayout
import com.dorbeno.app.customview.WrappedHeightViewPager
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.nameResName
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToSearch

class FavoritesFragment : MainFragment(R.layout.fragment_favorites),
        MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>, FragmentUiContract {

    private var startTab: StartTab? = null
    /**
     * Built on childFragmentManager so the tab fragments are nested in this fragment; being
     * lateinit, any use before onCreate throws.
     */
    private lateinit var tabsPagerAdapter: FavoritesTabsPagerAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        setupView()
        setupViewModel()
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        super.onChildItemClicked(child, group)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? turns a missing or differently typed argument into null; newInstance sets no
        // arguments, so its instances leave startTab null unless arguments are added afterwards,
        // and the pager then shows page 0, games.
        startTab = arguments?.getSerializable("startTab") as? StartTab
        tabsPagerAdapter = FavoritesTabsPagerAdapter(resources, childFragmentManager)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.favorites, menu)
    }

    override fun onGroupItemClicked(group: ExpandableGroup<*>) {
        super.onGroupItemClicked(group)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_search -> {
                // Search consumes the event; any other item falls through to the superclass.
                navigateToSearch()
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun setupView() {
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        // The title is fixed to football.
        val sportTitle = getString(SportType.FOOTBALL.nameResName)
        setupToolbar(toolbar = toolbar, title = sportTitle, subtitle = getString(R.string.top_bar_favorites_subtitle))

        val viewPager = view!!.findViewById<WrappedHeightViewPager>(R.id.favorites_view_pager)
        // A layout lacking the pager gets no adapter or tab binding.
        if (viewPager != null) {
            viewPager.adapter = tabsPagerAdapter
            view!!.findViewById<DynamicModeTabLayout>(R.id.favorites_tab_layout).setupWithViewPager(viewPager)
        }

        // Runs after the adapter is attached, so the index is a valid page; for example, TEAMS
        // selects TEAMS_ITEM, page 1.
        startTab?.let { startTab ->
            view!!.findViewById<WrappedHeightViewPager>(R.id.favorites_view_pager).currentItem = when (startTab) {
                StartTab.GAMES -> FavoritesTabsPagerAdapter.GAMES_ITEM
                StartTab.TEAMS -> FavoritesTabsPagerAdapter.TEAMS_ITEM
                StartTab.TOURNAMENTS -> FavoritesTabsPagerAdapter.TOURNAMENTS_ITEM
            }
        }
    }

    companion object {
        fun newInstance() = FavoritesFragment()
    }

    enum class StartTab {
        GAMES,
        TEAMS,
        TOURNAMENTS
    }
}
