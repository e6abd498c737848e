/*
 * Builds one StandingsBySeasonsFragment per tab of a standings pager. Each fragment gets the tab's
 * standing type plus the tournament and season ids from standingsInputData.
 */
package score777.slg.com.score777.ui.tournamentdetails.standings

import android.content.res.Resources

import androidx.fragment.app.FragmentManager

import com.dorbeno.app.common.entity.StandingsInputData
import com.dorbeno.uds.network.domain.StandingType

import score777.slg.com.score777.ui.standings.BaseStandingsTabsPagerAdapter

class StandingsTabsPagerAdapter(
    resources: Resources,
    fragmentManager: FragmentManager,
    private val standingsInputData: StandingsInputData
)
    : BaseStandingsTabsPagerAdapter(resources, fragmentManager) {

    init {
        // Runs after standingsInputData has been assigned, so anything that setup triggers can
        // read it.
        setup()
    }

    override fun newInstance(item: Int, standingType: StandingType) {
        fragments[item] = StandingsBySeasonsFragment.newInstance(
            standingType,
            standingsInputData.tournamentId,
            standingsInputData.seasonId
        )
    }
}
