package com.dorbeno.app.domain.lives

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.app.extension.language
import java.util.concurrent.TimeUnit

class GetLiveTournamentsCountUseCase(private val tournamentRepository: TournamentRepository) {

    /**
     * Requests the live football games once, over the same window as the live games list (the
     * last ten minutes, in seconds), and counts the games of the live tournaments. Games finished
     * within the last ten minutes are not counted.
     */
    operator fun invoke(): LiveData<Int> {
        val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        val response = tournamentRepository.getLiveTournaments(
            SportType.FOOTBALL,
            language(),
            now - TimeUnit.MINUTES.toSeconds(10),
            now
        )
        return Transformations.map(response.data) { liveTournaments ->
            liveTournaments.tournaments.orEmpty().sumOf { it.games?.size ?: 0 }
        }
    }
}
