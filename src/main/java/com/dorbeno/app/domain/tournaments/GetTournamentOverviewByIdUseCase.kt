/*
 * Requests the overview of one tournament by id in language lang from TournamentRepository and
 * returns the repository's NetworkLiveData without changing it.
 */
package com.dorbeno.app.domain.tournaments

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse

class GetTournamentOverviewByIdUseCase(private val tournamentRepository: TournamentRepository) {

    operator fun invoke(id: String, lang: String): NetworkLiveData<SingleEvent<GetTournamentOverviewResponse>> =
        tournamentRepository.getTournamentOverviewById(id, lang)
}
