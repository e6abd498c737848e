// Stand-in for the app's sports-data server, which can't be had here: a game of the catalogue.
package stubs.server

import com.dorbeno.uds.network.domain.Score
import com.dorbeno.uds.network.domain.Season
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Status
import com.dorbeno.uds.network.domain.TeamIndex

import kotlin.math.floor
import kotlin.math.min

/**
 * A game and its script: the events ([incidents]) and final statistics ([stats], one row per side)
 * are revealed as the match clock passes them. A first half of 45 minutes plus [stoppage][0], 15
 * minutes of half time, and a second half of 45 plus [stoppage][1]. [result] is the score of a game
 * kept without events. [fixedState] marks a game that will not be played (postponed, cancelled).
 */
class Fixture(
    val id: String,
    val index: Int,
    val competition: Competition,
    val season: Season,
    val stage: Int,
    val host: Club,
    val guest: Club,
    val kickoff: Long,
    val fixedState: State?,
    val result: Score?,
    val incidents: List<Incident>,
    val stats: List<IntArray>?,
    val prediction: IntArray?,
    val liveZone: Int?,
    val videoId: Long?,
    val stoppage: IntArray
) {
    private val halfTime: Int get() = 45 + stoppage[0]
    private val secondHalf: Int get() = halfTime + 15
    private val fullTime: Int get() = secondHalf + 45 + stoppage[1]

    /** When the final whistle blows, in epoch seconds. */
    val end: Long get() = kickoff + fullTime * 60L

    fun club(side: TeamIndex) = if (side == TeamIndex.HOME) host else guest

    fun involves(club: Club) = host == club || guest == club

    fun snapshot(now: Long): Snapshot {
        fixedState?.let { return Snapshot(it, Status.NOT_STARTED, null, null, 0, null, emptyList(), 0.0) }
        val elapsed = (now - kickoff) / 60.0
        if (elapsed < 0) return Snapshot(State.PLANNED, Status.NOT_STARTED, null, null, 0, null, emptyList(), 0.0)
        if (elapsed >= fullTime) {
            return Snapshot(State.FINISHED, Status.FINISHED, null, null, Int.MAX_VALUE, result ?: score(incidents), incidents, 1.0)
        }
        val status: Status
        val clock: Int
        val position: Int
        val shown: Int
        when {
            elapsed < halfTime -> {
                status = Status.FIRST_HALF
                clock = floor(elapsed).toInt() + 1
                shown = min(clock, 45)
                position = clock
            }
            elapsed < secondHalf -> {
                status = Status.HALF_TIME
                clock = 45
                shown = 45
                position = 99
            }
            else -> {
                status = Status.SECOND_HALF
                clock = floor(elapsed - secondHalf).toInt() + 46
                shown = min(clock, 90)
                position = 100 + clock
            }
        }
        val added = if (clock > shown) "%02d:00".format(clock - shown) else null
        val visible = incidents.filter { it.position <= position }
        return Snapshot(State.LIVE, status, shown, added, position, score(visible), visible, shown / 90.0)
    }

    private fun score(events: List<Incident>) = Score(
        events.count { it.scoringSide == TeamIndex.HOME },
        events.count { it.scoringSide == TeamIndex.AWAY }
    )
}
