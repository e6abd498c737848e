/*
 * Remembers a grouped list's scroll position and expanded-state bundle across view recreation, and
 * reapplies them only when the adapter still reports the same group and item counts.
 * saveInstanceState captures the counts, the adapter bundle and the first fully visible position.
 * restoreInstanceState later compares the counts and either restores everything or calls clear.
 */
package score777.slg.com.score777.ui.common

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GroupItemsFragmentState {

    private var savedRecyclerViewPosition: Int = 0
    private var savedAdapterInstanceBundle: Bundle? = null
    private var savedItemsSize: Int = 0
    private var savedGroupsSize: Int = 0

    fun clear() {
        savedRecyclerViewPosition = 0
        savedAdapterInstanceBundle = null
        // Sizes become -1, a count no adapter reports, unlike the initial 0.
        savedGroupsSize = -1
        savedItemsSize = -1
    }

    fun saveInstanceState(recyclerView: RecyclerView?, adapter: MultiTypesExpandableAdapter?) {
        if (adapter == null) return
        savedGroupsSize = adapter.groups.size
        savedItemsSize = adapter.itemCount

        // An empty list stores no bundle and no position.
        if (savedItemsSize > 0) {
            savedAdapterInstanceBundle = Bundle()
            adapter.onSaveInstanceState(savedAdapterInstanceBundle)
            savedRecyclerViewPosition = recyclerView
                ?.linearManager()
                ?.findFirstCompletelyVisibleItemPosition() ?: 0
        }
    }

    fun restoreInstanceState(
        view: RecyclerView?,
        adapter: MultiTypesExpandableAdapter?,
        postOperation: () -> Unit = {}
    ) {
        if (savedAdapterInstanceBundle != null) {
            // On a count mismatch the saved state is dropped through clear. With a saved position
            // of 5 the list scrolls to 4, and postOperation runs only on the restoring path.
            if (savedItemsSize == adapter?.itemCount && savedGroupsSize == adapter.groups.size) {
                adapter.onRestoreInstanceState(savedAdapterInstanceBundle)
                // Scroll to the item just before the saved first fully visible one
                view?.linearManager()?.scrollToPositionWithOffset(
                    if (savedRecyclerViewPosition != 0) savedRecyclerViewPosition - 1 else 0, 0
                )
                postOperation()
            } else {
                clear()
            }
        }
    }

    private fun RecyclerView.linearManager() =
        layoutManager as? LinearLayoutManager
}
