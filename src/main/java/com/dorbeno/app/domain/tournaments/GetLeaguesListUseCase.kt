/*
 * Asks TournamentRepository for the league list of one sport, language and domain. All three
 * strings are passed through as given, and the repository's NetworkLiveData comes back unchanged.
 */
package com.dorbeno.app.domain.tournaments

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetLeaguesResponse

class GetLeaguesListUseCase(private val tournamentRepository: TournamentRepository) {

    operator fun invoke(sport: String, lang: String, domain: String): NetworkLiveData<SingleEvent<GetLeaguesResponse>> =
        tournamentRepository.getLeagues(sport, lang, domain)
}
