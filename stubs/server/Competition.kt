// Stand-in for the app's sports-data server, which can't be had here: a tournament of the catalogue.
package stubs.server

import com.dorbeno.uds.network.domain.Category
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Season
import com.dorbeno.uds.network.domain.Tournament

/**
 * Seasons run newest first; each lists its stages by name only (the standings are computed).
 */
class Competition(
    val id: String,
    val name: String,
    val category: Category,
    val topIndex: Int?,
    val esport: Boolean,
    val seasons: List<Season>
) {
    val image: String get() = "tournaments/$id.png"

    val currentSeason: Season get() = seasons.first()

    fun tournament(games: List<Game>? = null, seasons: List<Season>? = null) =
        Tournament(id, name, category, image, esport, topIndex, games, seasons)
}
