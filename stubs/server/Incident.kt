// Stand-in for the app's sports-data server, which can't be had here: one scripted match event.
package stubs.server

import com.dorbeno.uds.network.domain.TeamIndex

/**
 * An event at minute [t] (+[addt] added minutes) of the side [side] whose player it names. [kind]
 * is a MainEventType name. [other] is the assist of a goal or the player taken off in a substitution.
 * An own goal names the player who scored it, so it counts for the other side.
 */
class Incident(
    val t: Int,
    val addt: Int,
    val kind: String,
    val side: TeamIndex,
    val player: Player?,
    val other: Player?
) {
    /** Place on the match clock: minutes of the first half, then 100 + minutes of the second. */
    val position: Int get() = if (t <= 45) t + addt else 100 + t + addt

    val firstHalf: Boolean get() = t <= 45

    val scoringSide: TeamIndex?
        get() = when (kind) {
            "GOAL", "PENALTY_GOAL" -> side
            "OWN_GOAL" -> if (side == TeamIndex.HOME) TeamIndex.AWAY else TeamIndex.HOME
            else -> null
        }
}
