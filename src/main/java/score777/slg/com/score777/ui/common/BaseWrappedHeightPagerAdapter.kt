/*
 * Tracks which page is primary and asks the WrappedHeightViewPager to resize to that page's view
 * when it changes.
 */
package score777.slg.com.score777.ui.common

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorbeno.app.customview.WrappedHeightViewPager

abstract class BaseWrappedHeightPagerAdapter(fragmentManager: FragmentManager) :
    BasePagerAdapter(fragmentManager) {

    /**
     * -1 means no page has been sized yet, and currentFragment then returns null.
     */
    var currentPosition = -1
        private set

    val currentFragment: Fragment?
        get() {
            return if (currentPosition == -1) {
                null
            } else {
                getItem(currentPosition)
            }
        }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        if (position == currentPosition) return
        val fragment = obj as Fragment
        // Any container other than a WrappedHeightViewPager throws ClassCastException here.
        val pager = container as WrappedHeightViewPager

        // Resize the pager to the new page once its view exists
        val view = fragment.view
        // If the view is not created yet, currentPosition stays unchanged, so a later
        // setPrimaryItem call for the same page retries.
        if (view != null) {
            currentPosition = position
            pager.updateHeight(view)
        }
    }

}
