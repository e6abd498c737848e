/*
 * Gives each SquadType, from coach to forwarders, the string resource used as its text. The when
 * lists every value, so a new squad type must be added here.
 */
package score777.slg.com.score777.extensions

import androidx.annotation.StringRes
import com.dorbeno.app.common.entity.teamdetails.SquadType
import score777.slg.com.score777.R

@get:StringRes
val SquadType.textResName: Int get() = when(this) {
    SquadType.COACH -> R.string.team_squad_coach
    SquadType.GOALKEEPERS -> R.string.team_squad_goalkeepers
    SquadType.DEFENDERS -> R.string.team_squad_defenders
    SquadType.MIDFIELDERS -> R.string.team_squad_midfielders
    SquadType.FORWARDERS -> R.string.team_squad_forwarders
}
