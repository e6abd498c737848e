/*
 * Turns a nullable tournament list into TournamentGroupItem rows for one filter type. invoke maps
 * null to an empty list; otherwise toTournamentsGroup drops tournaments without a name and keeps
 * esport or non-esport ones by filterType. It then builds one GENERAL group per tournament, with
 * its games sorted by date, and passes a copy of the result through addAdvsIfNeeded.
 */
package score777.slg.com.score777.domain.tournaments

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.extension.addAdvsIfNeeded
import com.dorbeno.uds.network.domain.Tournament
import score777.slg.com.score777.entity.GamesListFilterType

class FilterTournamentsByDayUseCase {

    operator fun invoke(tournaments: List<Tournament>?, filterType: GamesListFilterType = GamesListFilterType.FOOTBALL): List<TournamentGroupItem> {
        return tournaments?.let { it.toTournamentsGroup(filterType) } ?: emptyList()
    }


    fun List<Tournament>.toTournamentsGroup(filterType: GamesListFilterType = GamesListFilterType.FOOTBALL): List<TournamentGroupItem> {
        val res = mutableListOf<TournamentGroupItem>()

        // A null esport counts as non-esport, so FOOTBALL keeps it and ESPORTS drops it; for
        // example, esport values true, false and null give FOOTBALL two tournaments and ESPORTS
        // one.
        with(this.filter {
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
            res.addAll(
                this.map { tournament ->
                    tournament.run {
                        // The esport flag is read from the first game only, null with no games.
                        // Children are sorted by ascending date.
                        TournamentGroupItem(
                            id,
                            category,
                            games?.firstOrNull()?.esport,
                            topIndex,
                            TournamentGroupItem.Type.GENERAL,
                            name,
                            games?.sortedBy { game -> game.date }
                                ?.map { game ->
                                    res.debug("game: $game")

                                    GameChildItem(ShortGameData(tournament, game))
                                }
                        )
                    }
                }
            )
        }


        // The rows are copied into a new ArrayList before addAdvsIfNeeded, so the extension
        // receives a fresh list rather than res itself.
        return ArrayList(res).addAdvsIfNeeded()
    }
}
