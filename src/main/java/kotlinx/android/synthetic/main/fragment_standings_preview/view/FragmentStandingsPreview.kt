/*
 * Lookups for the standings preview layout; items_recycler_view shares its name with other layout
 * packages, so the import decides which layout is meant.
 */
package kotlinx.android.synthetic.main.fragment_standings_preview.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import score777.slg.com.score777.R

val View.items_recycler_view: RecyclerView get() = findViewById(R.id.items_recycler_view)

val View.show_more_button: MaterialButton get() = findViewById(R.id.show_more_button)
