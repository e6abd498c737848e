package com.dorbeno.app.ui.utils

import com.google.android.material.tabs.TabLayout

/**
 * Empty defaults so subclasses override only the tab callbacks they use.
 */
open class SimpleOnTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // nothing to do, go to Listener class
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // nothing to do, go to Listener class
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // nothing to do, go to Listener class
    }
}
