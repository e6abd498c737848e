/*
 * Binds one transcript entry into its row. The minute text is the timeline's minute plus any added
 * time, and the icon comes from the event type derived from the whole timeline. The text names the
 * person, with the team picked by the timeline's team index. Items of any other type go to the
 * base holder's binding.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.MultiTypeAdapter
import com.dorbeno.app.common.entity.gamedetails.MainEventType
import com.dorbeno.app.common.entity.gamedetails.TranscriptItem
import com.dorbeno.app.extension.toAdditionalMinuteString
import com.dorbeno.app.extension.toMinuteString
import com.dorbeno.uds.network.domain.TeamIndex

import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.iconDrawableRes

/**
 * One transcript row: the minute, the event's icon and who it concerns, e.g. "67'+2", a goal icon
 * and "Player (Team)".
 */
class TranscriptItemViewHolder(parentView: ViewGroup) :
    MultiTypeAdapter.ViewHolder(parentView, R.layout.item_game_details_transcript) {

    override fun <ItemType : ItemMarker> onBindItem(item: ItemType, layoutParams: LayoutParams) {
        if (item is TranscriptItem) {
            val timeline = item.timeline
            // Added time is appended only when addt is above zero. With t = 67 and addt = 0 the
            // row shows the minute alone.
            itemView.findViewById<TextView>(R.id.event_time_text_view).text =
                timeline.t.toMinuteString() + if (timeline.addt > 0) timeline.addt.toAdditionalMinuteString() else ""

            // Entries of no known event type show no icon.
            val eventType = MainEventType.createEventType(timeline)
            itemView.findViewById<ImageView>(R.id.event_icon_view).apply {
                setVisibleOrGone(eventType != null)
                eventType?.let { setImageResource(it.iconDrawableRes) }
            }

            // Any team index other than HOME, not just an explicit away value, picks the guest
            // team's name.
            val teamName = if (timeline.teamIndex == TeamIndex.HOME) item.hostTeam.name else item.guestTeam.name
            // The incoming player's name is used only when the person has no name. If both are
            // null, the row shows the team name without brackets.
            val personName = timeline.person.name ?: timeline.playerIn.name
            itemView.findViewById<TextView>(R.id.event_text_view).text =
                if (personName == null) teamName else "$personName ($teamName)"
        } else {
            // Rows that are not TranscriptItem keep whatever the base holder does with them.
            super.onBindItem(item, layoutParams)
        }
    }
}
