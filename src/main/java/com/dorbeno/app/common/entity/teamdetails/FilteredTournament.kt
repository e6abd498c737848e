package com.dorbeno.app.common.entity.teamdetails

/**
 * An entry of the team's tournament filter. A LABEL entry has no id and stands for all
 * tournaments.
 */
data class FilteredTournament(
    val id: String? = null,
    val name: String? = null,
    val image: String? = null,
    val esport: Boolean? = null,
    val type: Type = Type.TOURNAMENT
)
