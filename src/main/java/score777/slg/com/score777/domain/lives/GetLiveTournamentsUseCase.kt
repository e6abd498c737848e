/*
 * Forwards a live-tournaments request for one sport, language and from/to range straight to the
 * repository and returns its NetworkLiveData as is, with no filtering or mapping.
 */
package score777.slg.com.score777.domain.lives

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse

class GetLiveTournamentsUseCase(private val tournamentRepository: TournamentRepository) {
    operator fun invoke(sport: SportType, lang: String, from: Long, to: Long): NetworkLiveData<GetLiveTournamentsResponse> {
        return tournamentRepository.getLiveTournaments(sport = sport, lang = lang, from = from, to = to)
    }
}
