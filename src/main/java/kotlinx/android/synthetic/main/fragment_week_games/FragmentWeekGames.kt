/*
 * Fragment-level lookups for the week games layout; each goes through requireView, so it throws
 * IllegalStateException if read before the fragment has a view or after that view is destroyed.
 */
package kotlinx.android.synthetic.main.fragment_week_games

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.tabs.TabLayout
import score777.slg.com.score777.R

val Fragment.tab_layout: TabLayout get() = requireView().findViewById(R.id.tab_layout)

val Fragment.view_pager: ViewPager get() = requireView().findViewById(R.id.view_pager)

val Fragment.games_switcher_toggle_group: MaterialButtonToggleGroup
    get() = requireView().findViewById(R.id.games_switcher_toggle_group)
