/*
 * Binds a group header of the expandable main events list: an icon, and a title made of a string
 * resource followed by a formatted score.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.gamedetails.MainEventGroupItem
import com.dorbeno.app.ui.utils.ScoreSplineTextHelper

import org.koin.core.KoinComponent

import score777.slg.com.score777.R

class MainEventGroupItemViewHolder(
    parentView: ViewGroup
) : BaseGroupViewHolder(parentView, R.layout.item_game_details_main_event_header),
    KoinComponent {

    private val scoresHelper = ScoreSplineTextHelper()

    /**
     * Clicks and focus are turned off once at creation, so the header row itself takes no taps or
     * focus.
     */
    init {
        itemView.run {
            isClickable = false
            isFocusable = false
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindItem(item: ExpandableGroup<*>) {
        // The base bind runs first. The cast below throws if the group is not a
        // MainEventGroupItem.
        super.onBindItem(item)

        itemView.run {
            val mainEventGroup = item as MainEventGroupItem
            findViewById<ImageView>(R.id.icon_image_view).setImageResource(mainEventGroup.iconResId)
            // The score is formatted by the helper with the title view's context before it is
            // joined to the title text.
            val score =
                scoresHelper.createScoredTitle(
                    findViewById<TextView>(R.id.title_text_view).context,
                    mainEventGroup.score
                )
            // The title resource text is followed directly by the score, which keeps its spans.
            findViewById<TextView>(R.id.title_text_view).text = TextUtils.concat(
                findViewById<TextView>(R.id.title_text_view).context.getString(mainEventGroup.titleResId), score)
        }
    }
}
