/*
 * Turns one team source and one tournament filter into three LiveData streams for the team's
 * all-games screen. tournaments is recomputed whenever the team source emits; games is recomputed
 * each time filterGames sets the trigger, reading the team's current value; gamesFocusPosition
 * follows games. filterGames needs the team source to hold a value first, because the games
 * mapping reads it with a non-null assertion.
 */
package score777.slg.com.score777.ui.teamdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.teamdetails.FilteredTournament
import com.dorbeno.app.domain.common.GetTeamUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsAllGamesUseCase
import com.dorbeno.uds.network.domain.TeamFull

class TeamDetailsAllGamesViewModel(
        private val filterTeamDetailsAllGamesUseCase: FilterTeamDetailsAllGamesUseCase,
        getTeamUseCase: GetTeamUseCase) : BaseViewModel() {

    private val team = getTeamUseCase()

    private val gamesTrigger = MutableLiveData<String?>()

    val tournaments = MediatorLiveData<List<FilteredTournament>>().apply {
        addSource(team) {
            // Only the value the returned LiveData holds at this moment is posted; later changes
            // to it are not observed.
            val filteredTournaments = filterTeamDetailsAllGamesUseCase(it.tournaments)
            postValue(filteredTournaments.value)
        }
    }

    /**
     * The mapping runs only while games has an active observer, and a null tournamentId comes from
     * the default argument of filterGames.
     */
    val games: LiveData<List<ExpandableGroup<*>>> = Transformations.map(gamesTrigger) { tournamentId ->
        filterTeamDetailsAllGamesUseCase(team.value!!, tournamentId)
    }

    val gamesFocusPosition = MediatorLiveData<Int>().apply {
        addSource(games) {
            // Another overload of the same use case turns the grouped games into the position to
            // focus.
            val position = filterTeamDetailsAllGamesUseCase(it)
            postValue(position)
        }
    }

    fun filterGames(tournamentId: String? = null) {
        // setValue must run on the main thread, and LiveData re-emits equal values, so repeating
        // the same id still recomputes games.
        gamesTrigger.value = tournamentId
    }
}
