/*
 * Wraps each of a team's tournaments in a TournamentItem, in input order, and returns them in a
 * MutableLiveData already holding the list.
 */
package com.dorbeno.app.domain.team

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.app.common.entity.TournamentItem
import com.dorbeno.uds.network.domain.Tournament

class FilterTeamDetailsTournamentsUseCase {

    operator fun invoke(tournaments: List<Tournament>): LiveData<List<TournamentItem>> =
        MutableLiveData(tournaments.map { TournamentItem(it) })
}
