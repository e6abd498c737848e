/*
 * View lookups for the favorites-by-type layout; each property calls findViewById on every read,
 * so a caller that uses one often should keep the result.
 */
package kotlinx.android.synthetic.main.fragment_favorites_by_type.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import score777.slg.com.score777.R

val View.items_recycler_view: RecyclerView get() = findViewById(R.id.items_recycler_view)

val View.empty_games_view: View get() = findViewById(R.id.empty_games_view)

val View.swipe_refresh_layout: SwipeRefreshLayout get() = findViewById(R.id.swipe_refresh_layout)
