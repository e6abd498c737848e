package score777.slg.com.score777.domain.lives

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.extension.addAdvsIfNeeded
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse
import com.dorbeno.uds.network.domain.Tournament
import score777.slg.com.score777.entity.GamesListFilterType

class FilterLiveTournamentsUseCase {

    operator fun invoke(getLiveTournamentsResponse: GetLiveTournamentsResponse, filterType: GamesListFilterType = GamesListFilterType.FOOTBALL): List<TournamentGroupItem> {
        // A null tournaments list gives an empty result even when finishedTenMinutes has entries;
        // a null finishedTenMinutes adds nothing.
        return getLiveTournamentsResponse.tournaments?.let {
            // live tournaments together with the ones finished in the last ten minutes
            val newList = it.plus(getLiveTournamentsResponse.finishedTenMinutes.orEmpty())

            // Unnamed tournaments are always dropped. FOOTBALL keeps entries whose esport is false
            // or null, and ESPORTS keeps only esport == true.
            with(newList.filter {
                if (it.name == null) {
                    false
                } else {
                    when (filterType) {
                        GamesListFilterType.FOOTBALL -> {
                            it.esport != true
                        }
                        GamesListFilterType.ESPORTS -> {
                            it.esport == true
                        }
                    }
                }
            }) {
                toTournamentsGroup()
            } }
            ?: emptyList()
    }


    fun List<Tournament>.toTournamentsGroup(): List<TournamentGroupItem> {
        val res = mutableListOf<TournamentGroupItem>()

        res.addAll(
            this.map { tournament ->
                tournament.run {

                    // The group's esport flag comes from the first game alone, null with no games.
                    // Games are ordered by ascending date.
                    TournamentGroupItem(
                        id,
                        category,
                        games?.firstOrNull()?.esport,
                        topIndex,
                        TournamentGroupItem.Type.GENERAL,
                        name,
                        games?.sortedBy { game -> game.date }
                            ?.map { game ->
                                this@toTournamentsGroup.debug("game: $game")

                                GameChildItem(ShortGameData(tournament, game))
                            }
                    )
                }
            }
        )

        return ArrayList(res).addAdvsIfNeeded()
    }
}
