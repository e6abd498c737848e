package com.dorbeno.app.ui.utils

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Empty defaults so subclasses override only the drawer callbacks they use.
 */
open class SimpleOnDrawerListener : DrawerLayout.DrawerListener {
	override fun onDrawerStateChanged(newState: Int) {
		// nothing to do go to Listener class
	}

	override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
		// nothing to do go to Listener class
	}

	override fun onDrawerClosed(drawerView: View) {
		// nothing to do go to Listener class
	}

	override fun onDrawerOpened(drawerView: View) {
		// nothing to do go to Listener class
	}
}
