/*
 * Binds one statistic row that compares the host and guest values for the same statistic, using
 * two progress bars and two text labels. onBindItem handles only StatisticItem and passes any
 * other item type to the superclass. It computes one scale factor from both values and applies it
 * to both bars, so their lengths split TWO_TEAMS_PROGRESS_SUM between the teams. It then writes
 * each value as text, using a percentage format flag for ball possession.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.ui.adapter.MultiTypeAdapter
import com.dorbeno.app.common.entity.gamedetails.StatisticItem
import com.dorbeno.app.common.entity.gamedetails.StatisticType
import com.dorbeno.app.extension.toPercentageString

import kotlinx.android.synthetic.main.item_statistic.view.*

import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.textRes

class StatisticItemViewHolder(
    viewGroup: ViewGroup
) : MultiTypeAdapter.ViewHolder(
    parent = viewGroup,
    layoutResId = R.layout.item_statistic
) {

    override fun <ItemType : ItemMarker> onBindItem(
        item: ItemType,
        layoutParams: MultiTypeAdapter.ViewHolder.LayoutParams
    ) {
        if (item is StatisticItem) {
            with(itemView) {
                // The label and the possession check both read only the host statistic's type, so
                // the guest statistic is expected to share it.
                statistic_name_text_view.setText(item.hostTeamStatistic.type.textRes)

                val hostTeamStat = item.hostTeamStatistic.statistic
                val guestTeamStat = item.guestTeamStatistic.statistic
                val correlationProgress = getCorrelationProgress(hostTeamStat, guestTeamStat)

                host_team_progress_bar.updateProgress(hostTeamStat, correlationProgress)
                guest_team_progress_bar.updateProgress(guestTeamStat, correlationProgress)

                // The flag is passed to toPercentageString, which chooses how each number is
                // formatted.
                val isBallPossessionType = item.hostTeamStatistic.type == StatisticType.BALL_POSSESSION
                guest_team_statistic_text_view.updateTextView(guestTeamStat, isBallPossessionType)
                host_team_statistic_text_view.updateTextView(hostTeamStat, isBallPossessionType)
            }
        } else {
            super.onBindItem(item, layoutParams)
        }
    }

    // Scale factor so that both teams' bars together fill TWO_TEAMS_PROGRESS_SUM
    private fun getCorrelationProgress(hostTeamStatistic: Int, guestTeamStatistic: Int): Double {
        // Guards against dividing by zero when both values are zero, which leaves both bars at 0.
        // For example, host 3 and guest 1 give 100 / 4 = 25, so the bars are 75 and 25.
        return if (hostTeamStatistic == 0 && guestTeamStatistic == 0) {
            0.0
        } else {
            TWO_TEAMS_PROGRESS_SUM / (hostTeamStatistic + guestTeamStatistic)
        }
    }

    private fun ProgressBar.updateProgress(statistic: Int, correlationProgress: Double) {
        // toInt truncates, so the bars can fall short of the sum. For example, 1 and 2 give a
        // factor of 33.33, so the bars are 33 and 66, which total 99.
        progress = (statistic * correlationProgress).toInt()
    }

    private fun TextView.updateTextView(statistic: Int, isBallPossessionType: Boolean) {
        text = statistic.toPercentageString(isBallPossessionType)
    }

    companion object {
        const val TWO_TEAMS_PROGRESS_SUM = 100.0
    }
}
