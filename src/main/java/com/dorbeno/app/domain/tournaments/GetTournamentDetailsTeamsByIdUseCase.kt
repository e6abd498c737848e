/*
 * Requests the team list of one tournament by id and language from TournamentRepository and
 * returns its NetworkLiveData as is, without mapping the teams to rows.
 */
package com.dorbeno.app.domain.tournaments

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse

class GetTournamentDetailsTeamsByIdUseCase(private val tournamentRepository: TournamentRepository) {

    operator fun invoke(tournamentId: String, lang: String): NetworkLiveData<SingleEvent<GetTournamentTeamsResponse>> =
        tournamentRepository.getTournamentTeamsById(tournamentId, lang)
}
