// Stand-in for the app's sports-data server, which can't be had here: a team of the catalogue.
package stubs.server

import com.dorbeno.uds.network.domain.Category
import com.dorbeno.uds.network.domain.Manager
import com.dorbeno.uds.network.domain.Stadium
import com.dorbeno.uds.network.domain.TeamShort

/**
 * The squad lists the starting eleven first (shirts 1 to 11), then the substitutes. E-sport teams have
 * no squad.
 */
class Club(
    val id: String,
    val name: String,
    val shortName: String,
    val category: Category,
    val scheme: String?,
    val coach: Manager,
    val venue: Stadium,
    val squad: List<Player>
) {
    val image: String get() = "teams/$id.png"

    fun player(shirt: Int): Player? = squad.find { it.shirt == shirt }

    fun short() = TeamShort(id, name, image)
}
