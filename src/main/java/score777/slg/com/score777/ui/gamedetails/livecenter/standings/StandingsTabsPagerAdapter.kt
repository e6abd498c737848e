/*
 * Builds the standings pager by letting the base adapter drive setup and answering each
 * newInstance call with a StandingsByTypeFragment stored under its page index.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.standings

import android.content.res.Resources

import androidx.fragment.app.FragmentManager

import com.dorbeno.uds.network.domain.StandingType

import score777.slg.com.score777.ui.standings.BaseStandingsTabsPagerAdapter

class StandingsTabsPagerAdapter(
    resources: Resources,
    fragmentManager: FragmentManager
) : BaseStandingsTabsPagerAdapter(resources, fragmentManager) {

    init {
        // Runs during construction, after the base constructor.
        setup()
    }

    override fun newInstance(item: Int, standingType: StandingType) {
        fragments.put(item, StandingsByTypeFragment.newInstance(standingType))
    }
}
