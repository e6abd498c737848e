/*
 * Binds one full standings row in an expandable list. The child marker is cast to
 * StandingsChildItem, and the row is hidden when the cast fails; otherwise it shows position, team
 * icon, name, matches played, goals, goal difference and points. Two separate background tints are
 * applied: the position cell is tinted for the first two children when the item allows it, and the
 * whole row is tinted when its team is the host or the guest. The goals text is built in one
 * builder per holder, which is cleared on every bind.
 */
package score777.slg.com.score777.ui.standings

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.StandingsChildItem
import com.dorbeno.app.utils.ImageIconsLoader

import org.koin.core.KoinComponent
import org.koin.core.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST

class StandingsChildItemViewHolder(parentView: ViewGroup) :
    BaseChildViewHolder(parentView, R.layout.item_standing), KoinComponent {

    /**
     * Resolved through Koin the first time it is read, not when the holder is built.
     */
    private val imageIconsLoader: ImageIconsLoader by inject()

    /**
     * Reused on every bind of this holder so no new builder is allocated per row; it must be
     * cleared before each use or old goals would be appended to.
     */
    private val textTimeBuilder = SpannableStringBuilder()

    // Only the first two positions can be highlighted
    private fun highlightedItem(childPosition: Int, canBeHighlighted: Boolean): Boolean {
        // The check uses the adapter child index, not the standing's position value. For example,
        // index 1 with the flag true gives true, index 2 gives false, and any index with the flag
        // false gives false.
        return canBeHighlighted && (childPosition == 0 || childPosition == 1)
    }

    private fun selectHostAndGuest(
        view: View,
        teamId: String?,
        hostTeamId: String?,
        guestTeamId: String?,
    ) {
        // Kotlin == on nullable strings counts two nulls as equal, so a team with a null id
        // matches a null host or guest id and gets the highlighted colour.
        val selected = teamId == hostTeamId || teamId == guestTeamId
        view.setBackgroundColor(
            ContextCompat.getColor(
                view.context,
                if (selected) R.color.standingsHighlightedTeamBackgroundColor else R.color.standingsDefaultBackgroundColor
            )
        )
    }

    /**
     * Only the given view is coloured, here the position cell, so this tint does not clash with
     * the whole-row tint set by selectHostAndGuest.
     */
    private fun selectTeam(view: View, position: Int, positionHighlighted: Boolean) {
        view.setBackgroundColor(
            ContextCompat.getColor(
                view.context,
                if (highlightedItem(position, positionHighlighted)) R.color.standingsHighlightedBackgroundColor else R.color.standingsDefaultBackgroundColor
            )
        )
    }

    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {
        itemView.apply {
            val standingsChildItem = item as? StandingsChildItem

            // A null item or one of another type collapses the row to GONE, and the old values
            // from an earlier bind are left in its views.
            setVisibleOrGone(standingsChildItem != null)

            if (standingsChildItem != null) {
                val standingData = standingsChildItem.standingData

                findViewById<TextView>(com.dorbeno.app.R.id.position_text_view).apply {
                    text = standingData.position.toString()

                    selectTeam(this, childPosition, standingsChildItem.positionHighlighted)
                }

                findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).apply {
                    val imagePath = REST.buildImageUrl(standingData.team.image)

                    imageIconsLoader.loadByPath(this, imagePath, ImageType.TEAM)
                }

                findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).apply {
                    text = standingData.team.name
                }

                findViewById<TextView>(com.dorbeno.app.R.id.matches_text_view).apply {
                    text = standingData.matchesCount.toString()
                }

                findViewById<TextView>(com.dorbeno.app.R.id.goals_text_view).apply {
                    // Without clearing, the builder would still hold the previous row's
                    // "scored:missed" text.
                    textTimeBuilder.clear()
                    textTimeBuilder.append(standingData.goalsScored.toString())
                    textTimeBuilder.append(':')
                    textTimeBuilder.append(standingData.goalsMissed.toString())

                    text = textTimeBuilder
                }

                findViewById<TextView>(com.dorbeno.app.R.id.diff_goals_text_view).apply {
                    // The sign is decided by comparing goals, not by looking at diffGoals. For
                    // example, 10 scored and 4 missed with diffGoals 6 shows "+6", equal goals
                    // show the plain value, and fewer goals show diffGoals as it is.
                    text = if (standingData.goalsScored > standingData.goalsMissed) "+${standingData.diffGoals}" else standingData.diffGoals.toString()
                }

                findViewById<TextView>(com.dorbeno.app.R.id.points_text_view).apply {
                    text = standingData.points.toString()
                }

                // The row background is set apart from the position cell colour, so a highlighted
                // position and a host or guest team can both show at once.
                selectHostAndGuest(
                    findViewById(com.dorbeno.app.R.id.parent_layout),
                    standingData.team.id,
                    standingsChildItem.hostTeamId,
                    standingsChildItem.guestTeamId
                )
            }
        }
    }
}
