/*
 * Supplies the standings pages for one tournament, placing a StandingsByTournamentFragment at each
 * position with the standing type the base class passes in.
 */
package score777.slg.com.score777.ui.teamdetails.standings

import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import com.dorbeno.app.common.entity.StandingsInputData
import com.dorbeno.uds.network.domain.StandingType
import score777.slg.com.score777.ui.standings.BaseStandingsTabsPagerAdapter

class StandingsTabsPagerAdapter(
    resources: Resources,
    fragmentManager: FragmentManager,
    private val standingsInputData: StandingsInputData
) : BaseStandingsTabsPagerAdapter(resources, fragmentManager) {

    /**
     * Runs after standingsInputData is assigned, because constructor properties are set before
     * init blocks run.
     */
    init {
        setup()
    }

    override fun newInstance(item: Int, standingType: StandingType) {
        // Throws if the input data holds no tournament.
        fragments.put(
            item,
            StandingsByTournamentFragment.newInstance(
                standingType,
                standingsInputData.tournament!!
            )
        )
    }

}
