/*
 * Answers the squad-type title lookup of FilterTeamDetailsSquadUseCase by returning the Int that
 * the textResName extension gives for the SquadType.
 */
package score777.slg.com.score777.domain.team

import com.dorbeno.app.common.entity.teamdetails.SquadType
import com.dorbeno.app.domain.team.FilterTeamDetailsSquadUseCase
import score777.slg.com.score777.extensions.textResName

class FilterTeamDetailsSquadUseCaseImpl : FilterTeamDetailsSquadUseCase() {

    override fun getSquadTypeTitle(squadType: SquadType): Int {
        return squadType.textResName
    }
}
