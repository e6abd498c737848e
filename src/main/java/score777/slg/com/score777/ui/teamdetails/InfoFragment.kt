/*
 * Shows a team's coach and venue details from a view model's stream of team updates. The team id
 * comes from the arguments when the activity is created, and then setupViewModel attaches
 * teamObserver to the view lifecycle. Each update fills the coach text and either fills or hides
 * the arena section, depending on the view model.
 */
package score777.slg.com.score777.ui.teamdetails

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.uds.network.domain.TeamFull

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity

class InfoFragment : ViewModelFragment<MainActivity>(R.layout.fragment_team_details_info), FragmentUiContract {

    companion object {
        fun newInstance(teamId: String): InfoFragment {
            return InfoFragment().apply {
                arguments = Bundle().apply {
                    putString("teamId", teamId)
                }
            }
        }
    }

    private lateinit var viewModel: TeamInfoViewModel
    private lateinit var teamId: String

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing "teamId" argument fails immediately with NullPointerException instead of
        // leaving the lateinit field unset.
        teamId = arguments?.getString("teamId") ?: throw NullPointerException()

        setupViewModel()
    }

    override fun setupViewModel() {
        viewModel = withViewModel(viewModelFactory()) {
            // The observer is tied to viewLifecycleOwner, so updates stop when the view is
            // destroyed even if the fragment itself stays alive.
            subscribeOnTeamUpdates().reobserve(viewLifecycleOwner, teamObserver)
        }
    }

    private val teamObserver = Observer<TeamFull> { team ->
        debug("teamObserver: $team")
        // Null updates are ignored, so the last shown team stays on screen.
        team?.let { updateUI(team) }
    }

    private fun updateUI(team: TeamFull) {
        requireView().findViewById<TextView>(R.id.coach_text_view).apply {
            // A coach with no name is shown as an empty string.
            text = team.manager.name ?: ""
        }

        // The view model decides whether venue data is worth showing. When it says no, the whole
        // arena section is hidden instead of showing empty fields.
        val isNeedShowArenaSection = viewModel.isNeedShowArenaSection(team)

        if(isNeedShowArenaSection){
            requireView().findViewById<TextView>(R.id.stadium_text_view).apply {
                text = team.venue.name
            }

            requireView().findViewById<TextView>(R.id.capacity_text_view).apply {
                // Capacity is shown as its plain numeric string with no formatting, for example
                // 45000 is shown as "45000".
                text = team.venue.capacity.toString()
            }

            requireView().findViewById<TextView>(R.id.city_text_view).apply {
                text = team.venue.city
            }
        }
        else if(!isNeedShowArenaSection) {
            requireView().findViewById<LinearLayout>(R.id.arena_section).apply {
                setVisibleOrGone(false)
            }
        }
    }
}
