/*
 * Hosts the user profile screen, with a collapsing header and a pager of info and settings tabs.
 * onCreate reads an optional start tab from the arguments. onActivityCreated then builds the
 * toolbar, the pager with its tab strip, and the header fragment, and selects the page that
 * matches that start tab. Because onCreate runs first, startTab is final by the time setupView
 * uses it.
 */
package score777.slg.com.score777.ui.profile

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dorbeno.app.customview.DynamicModeTabLayout
import com.dorbeno.app.customview.WrappedHeightViewPager
import com.dorbeno.app.extension.commitFragment

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment

class ProfileFragment : MainFragment(R.layout.fragment_profile), FragmentUiContract {

    // region UI Contract ----------------------------------------------------------------------------------------------

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupView()
        setupViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a "startTab" argument the default SETTINGS stays. A value of another type makes
        // the cast throw a ClassCastException.
        arguments?.getSerializable("startTab")?.let {
            startTab = it as StartTab
        }
    }

    override fun setupView() {
        setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))
        // Turns off the collapsing layout's own title, so only the toolbar shows one.
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).isTitleEnabled = false

        // If the pager is missing, the adapter and tab strip are skipped.
        requireView().findViewById<WrappedHeightViewPager>(R.id.profile_view_pager)?.also { viewPager ->
            viewPager.adapter = TabsPagerAdapter(viewPager.resources, childFragmentManager)

            val tabLayout: DynamicModeTabLayout = requireView().findViewById(R.id.profile_tab_layout)
            tabLayout.setupWithViewPager(viewPager)
        }

        showHeader()

        // A null startTab leaves the pager on its first page. INFO and SETTINGS each map to their
        // adapter index constant.
        startTab?.let { tab ->
            requireView().findViewById<ViewPager>(R.id.profile_view_pager)
                .setCurrentItem(when (tab) {
                    StartTab.INFO -> TabsPagerAdapter.INFO_ITEM
                    StartTab.SETTINGS -> TabsPagerAdapter.SETTINGS_ITEM
                })
        }
    }

    private fun showHeader() {
        // Puts the header into the expanded area of the collapsing toolbar.
        commitFragment(
            R.id.expanded_fragment_container,
            HeaderFragment.newInstance()
        )
    }

    // endregion UI Contract -------------------------------------------------------------------------------------------

    // region Properties -----------------------------------------------------------------------------------------------

    var startTab: StartTab? = StartTab.SETTINGS

    // endregion Properties --------------------------------------------------------------------------------------------

    // region Public enums ---------------------------------------------------------------------------------------------

    enum class StartTab {
        INFO,
        SETTINGS
    }

    // endregion Public enums ------------------------------------------------------------------------------------------

}
