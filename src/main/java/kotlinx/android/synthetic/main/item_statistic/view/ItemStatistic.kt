/*
 * Row lookups for one statistic line, with a text view and a progress bar for each side; every
 * property calls findViewById on each read, so a holder should read them once and keep them.
 */
package kotlinx.android.synthetic.main.item_statistic.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import score777.slg.com.score777.R

val View.statistic_name_text_view: TextView get() = findViewById(R.id.statistic_name_text_view)

val View.host_team_progress_bar: ProgressBar get() = findViewById(R.id.host_team_progress_bar)

val View.guest_team_progress_bar: ProgressBar get() = findViewById(R.id.guest_team_progress_bar)

val View.host_team_statistic_text_view: TextView get() = findViewById(R.id.host_team_statistic_text_view)

val View.guest_team_statistic_text_view: TextView get() = findViewById(R.id.guest_team_statistic_text_view)
