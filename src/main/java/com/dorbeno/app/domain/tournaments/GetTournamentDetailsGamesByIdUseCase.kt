/*
 * Requests one tournament by id and language from TournamentRepository and returns its
 * NetworkLiveData unchanged. The tournament is wrapped in SingleEvent, and nothing is filtered or
 * sorted here.
 */
package com.dorbeno.app.domain.tournaments

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Tournament

class GetTournamentDetailsGamesByIdUseCase(private val tournamentRepository: TournamentRepository) {

    /**
     * The tournament arrives with all its games in Tournament.games.
     */
    operator fun invoke(tournamentId: String, lang: String): NetworkLiveData<SingleEvent<Tournament>> =
        tournamentRepository.getTournamentGamesById(tournamentId, lang)
}
