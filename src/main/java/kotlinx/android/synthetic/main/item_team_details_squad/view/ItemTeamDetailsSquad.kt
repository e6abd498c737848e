/*
 * Row lookups for a squad item: icon, name and nationality text; the first two use the same ids as
 * the lineup row, under another package.
 */
package kotlinx.android.synthetic.main.item_team_details_squad.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import score777.slg.com.score777.R

val View.icon_image_view: ImageView get() = findViewById(R.id.icon_image_view)

val View.name_text_view: TextView get() = findViewById(R.id.name_text_view)

val View.nationality_text_view: TextView get() = findViewById(R.id.nationality_text_view)
