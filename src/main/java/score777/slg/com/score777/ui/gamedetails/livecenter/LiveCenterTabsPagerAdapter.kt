/*
 * Builds the live-center tab pager from whichever sections the view model reports data for,
 * keeping up to four fragments keyed by fixed tab ids. Titles and analytics names turn a pager
 * position into its tab id, so tabs keep the id order and absent tabs leave no gaps.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.uds.network.domain.Game
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseWrappedHeightPagerAdapter

class LiveCenterTabsPagerAdapter(
    val resources: Resources,
    game: Game,
    fragmentManager: FragmentManager,
    val viewModel: LiveCenterFragmentViewModel
) : BaseWrappedHeightPagerAdapter(fragmentManager) {

    /**
     * Tab ids used as keys in fragments. They also fix the tab order, since init inserts them from
     * lowest to highest.
     */
    companion object {
        const val OVERVIEW_ITEM = 0
        const val STATISTIC_ITEM = 1
        const val LINEUPS_ITEM = 2
        const val TRANSCRIPT_ITEM = 3
    }

    init {
        if (viewModel.hasEnoughContentForLiveCenter(game)) {
            // Each check adds its tab only when there is content. getGameId must be non-null here,
            // or the !! throws while the adapter is being built.
            fragments.put(OVERVIEW_ITEM, OverviewFragment.newInstance(viewModel.getGameId(game)!!))
        }
        if (viewModel.hasStatsInfo(game)) {
            fragments.put(STATISTIC_ITEM, StatisticFragment.newInstance(viewModel.getGameId(game)!!))
        }
        if (viewModel.hasLineupsInfo(game)) {
            fragments.put(LINEUPS_ITEM, LineupsFragment.newInstance(viewModel.getGameId(game)!!))
        }
        if (viewModel.hasTimelineInfo(game)) {
            fragments.put(TRANSCRIPT_ITEM, TranscriptFragment.newInstance(viewModel.getGameId(game)!!))
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return resources.getString(
            when (fragments.keyAt(position)) {
                OVERVIEW_ITEM -> R.string.tab_overview
                STATISTIC_ITEM -> R.string.tab_statistics
                LINEUPS_ITEM -> R.string.game_tab_lineups
                TRANSCRIPT_ITEM -> R.string.game_tab_transcript
                else -> R.string.tab_overview
            }
        )
    }

    override fun getAnalyticsTabName(position: Int): String? {
        // An unknown key yields null, which the safe call passes through instead of a name.
        return when (fragments.keyAt(position)) {
            OVERVIEW_ITEM -> AnalyticsFields.GameDetailsTab.LiveCenterTab.OVERVIEW
            STATISTIC_ITEM -> AnalyticsFields.GameDetailsTab.LiveCenterTab.STATISTICS
            LINEUPS_ITEM -> AnalyticsFields.GameDetailsTab.LiveCenterTab.LINEUPS
            TRANSCRIPT_ITEM -> AnalyticsFields.GameDetailsTab.LiveCenterTab.TRANSCRIPT
            else -> null
        }?.name
    }
}
