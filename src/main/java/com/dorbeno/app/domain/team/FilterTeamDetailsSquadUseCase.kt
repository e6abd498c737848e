/*
 * Builds the expandable squad list for a team: a coach header group followed by one header group
 * per player role. Players are filtered by ParticipantType, mapped to SquadChildItem and sorted by
 * name, and each group is wrapped in HeaderGroupItem. Subclasses supply only the title resource
 * for each SquadType through getSquadTypeTitle. The coach title comes in from the caller.
 */
package com.dorbeno.app.domain.team

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.common.entity.teamdetails.SquadChildItem
import com.dorbeno.app.common.entity.teamdetails.SquadType
import com.dorbeno.uds.network.domain.Participant
import com.dorbeno.uds.network.domain.ParticipantType
import com.dorbeno.uds.network.domain.TeamFull

abstract class FilterTeamDetailsSquadUseCase {

    operator fun invoke(team: TeamFull, titleResId: Int): LiveData<List<ExpandableGroup<*>>> {
        val squadGroupItems = mutableListOf<ExpandableGroup<*>>()

        squadGroupItems.addCoach(team = team, manageTitle = titleResId)
        // With null participants, the list holds only the coach group.
        team.participants?.let { squadGroupItems.addParticipants(it) }

        return MutableLiveData(squadGroupItems)
    }

    private fun MutableList<ExpandableGroup<*>>.addCoach(
        team: TeamFull,
        manageTitle: Int
    ) {
        add(HeaderGroupItem(
            titleResId = manageTitle,
            items = arrayListOf(
                SquadChildItem(
                    image = team.manager.image ?: "Unknown",
                    name = team.manager.name ?: "Unknown",
                    nationality = team.manager.nationality?.name,
                    squadType = SquadType.COACH
                )
            )
        ))
    }

    private fun MutableList<ExpandableGroup<*>>.addParticipants(
        participants: List<Participant>,
    ) {
        // Goalkeepers and forwards match either their full or short ParticipantType value;
        // midfielders and defenders match one value each.
        val goalkeepers = addParticipants(
            participants,
            ParticipantType.GOALKEEPER,
            ParticipantType.G
        )
        val forwarders = addParticipants(
            participants,
            ParticipantType.FORWARD,
            ParticipantType.F
        )
        val midfielders = addParticipants(
            participants,
            ParticipantType.MIDFIELDER
        )
        val defenders = addParticipants(
            participants,
            ParticipantType.DEFENDER
        )

        // Groups are added in the order goalkeepers, defenders, forwarders, midfielders, and a
        // role with no players still gets an empty group.
        addParticipantsGroup(
            SquadType.GOALKEEPERS,
            goalkeepers,
        )
        addParticipantsGroup(
            SquadType.DEFENDERS,
            defenders,
        )
        addParticipantsGroup(
            SquadType.FORWARDERS,
            forwarders,
        )
        addParticipantsGroup(
            SquadType.MIDFIELDERS,
            midfielders,
        )
    }

    private fun MutableList<ExpandableGroup<*>>.addParticipantsGroup(
        squadType: SquadType,
        squadItems: List<SquadChildItem>
    ) {
        add(
            HeaderGroupItem(
                titleResId = getSquadTypeTitle(squadType),
                items = squadItems
            )
        )
    }

    private fun addParticipants(
        participants: List<Participant>,
        vararg types: ParticipantType
    ): List<SquadChildItem> {
        // Players of any other ParticipantType end up in no group.
        val filteredParticipants = participants.filter { it.type in types }
        val squadItems = filteredParticipants.map {
            SquadChildItem(
                image = it.image,
                name = it.name,
                shirtNumber = it.properties
                    ?.shirtNumber,
                nationality = it.nationality?.name,
                squadType = SquadType.GOALKEEPERS
            )
        }

        // Names are sorted in ascending order within each role group.
        return squadItems.sortedBy { it.name }
    }

    /**
     * Called for each of the four role groups every time invoke runs.
     */
    abstract fun getSquadTypeTitle(squadType: SquadType): Int
}
