package com.dorbeno.app.domain.tournaments

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.app.common.entity.TeamItem
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse

class FilterTournamentDetailsTeamsUseCase {

    /**
     * One row per team, in the order the server sends them.
     */
    operator fun invoke(response: GetTournamentTeamsResponse?): List<ItemMarker> =
        response?.teams.orEmpty().map { TeamItem(it) }
}
