// Stand-in for the app's sports-data server, which can't be had here: a squad member.
package stubs.server

import com.dorbeno.uds.network.domain.Nationality
import com.dorbeno.uds.network.domain.ParticipantType

class Player(
    val id: String,
    val shirt: Int,
    val type: ParticipantType,
    val name: String,
    val nationality: Nationality
) {
    val image: String get() = "players/$id.png"
}
