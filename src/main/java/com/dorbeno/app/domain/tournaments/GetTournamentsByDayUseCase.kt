/*
 * Requests the tournaments of one sport for a day from TournamentRepository and returns its
 * NetworkLiveData unchanged. The sport is taken as a SportType rather than a string.
 */
package com.dorbeno.app.domain.tournaments

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Tournament

class GetTournamentsByDayUseCase(private val tournamentRepository: TournamentRepository) {

    /**
     * from and to bound the day; they go to the repository unchanged.
     */
    operator fun invoke(sport: SportType, lang: String, from: Long, to: Long): NetworkLiveData<SingleEvent<List<Tournament>>> =
        tournamentRepository.getTournamentsByDay(sport, lang, from, to)
}
