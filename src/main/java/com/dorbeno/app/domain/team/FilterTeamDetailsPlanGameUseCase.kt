package com.dorbeno.app.domain.team

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.app.extension.toMills
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamFull

class FilterTeamDetailsPlanGameUseCase {

    /**
     * The team's next game: the earliest planned game that starts after now (milliseconds).
     * Holds null when no planned game is left.
     */
    operator fun invoke(now: Long, team: TeamFull): LiveData<Game> =
        MutableLiveData(team.planGames
            .filter { it.date.toMills() > now }
            .minByOrNull { it.date })
}
