/*
 * Binds the header row of an expandable tournament group: icon, a live/total game counter, title,
 * category name, and a click handler that passes the tournament id, title and eSport flag to the
 * listener. The counter text is built in one SpannableStringBuilder and one red span that are kept
 * as fields and reused on every bind, so each bind clears them first. Collapse and expand only
 * flip the row's selected state.
 */
package score777.slg.com.score777.ui.common

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.OnTournamentClickListener
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.extension.setTextOrGone
import com.dorbeno.app.utils.ImageIconsLoader

import org.koin.core.KoinComponent
import org.koin.core.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon

class TournamentGroupItemViewHolder(
    parentView: ViewGroup,
    val onTournamentClickListener: OnTournamentClickListener?
) :
    BaseGroupViewHolder(parentView, R.layout.item_all_games_tournament), KoinComponent {

    private val imageIconsLoader: ImageIconsLoader by inject()

    /**
     * Shared across binds; this is why clear() has to run before each new counter is built.
     */
    val counterSpannableString = SpannableStringBuilder()
    var colorSpan = ForegroundColorSpan(Color.RED)

    override fun onBindItem(item: ExpandableGroup<*>) {
        (item as? TournamentGroupItem)?.apply {
            itemView.findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).let { imageView ->
                imageView.showIcon(imageIconsLoader, category?.image, eSport)
            }

            // Example: 3 live games of 7 give "3/7" with only "3" red. With no live games it shows
            // just "7".
            val liveGamesNumber = liveGamesNumber
            // Removes both the old text and its spans; without it the counts of earlier rows would
            // pile up in front of the new one.
            counterSpannableString.clear()
            if (liveGamesNumber > 0) {
                counterSpannableString.append(liveGamesNumber.toString())
                // The span covers only the live digits appended so far, and with
                // EXCLUSIVE_EXCLUSIVE the "/" and total added later stay uncoloured.
                counterSpannableString.setSpan(colorSpan, 0, counterSpannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                counterSpannableString.append("/")
            }
            // Throws if items is null. Ad rows are left out of the total.
            counterSpannableString.append(items!!.count { it is GameChildItem }.toString())

            itemView.findViewById<TextView>(com.dorbeno.app.R.id.games_counter_text_view).let { textView ->
                textView.text = counterSpannableString
            }

            itemView.findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).let { textView ->
                textView.text = title
            }

            itemView.findViewById<TextView>(com.dorbeno.app.R.id.category_text_view).let { textView ->
                textView.setTextOrGone(category?.name)
            }

            itemView.findViewById<LinearLayout>(com.dorbeno.app.R.id.parent_layout).let { parentLayout ->
                parentLayout.setOnClickListener { onTournamentClickListener?.onTournamentClicked(tournamentId, title, eSport) }
            }
        }
    }

    /**
     * A collapsed group is marked selected and an expanded one is not; the onToggle flag is not
     * used in either direction.
     */
    override fun collapse(onToggle: Boolean) {
        itemView.setSelected(true)
    }

    override fun expand(onToggle: Boolean) {
        itemView.setSelected(false)
    }
}
