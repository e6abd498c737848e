/*
 * Declares the team lookups by id, each for the given lang: the full team, with limit passed along
 * with the request, and the team's standings.
 */
package com.dorbeno.app.data.repos

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTeamStandingsResponse
import com.dorbeno.uds.network.domain.TeamFull

interface TeamRepository {

    fun getTeamById(id: String, lang: String, limit: Int): NetworkLiveData<SingleEvent<TeamFull>>

    fun getTeamStandings(id: String, lang: String): NetworkLiveData<SingleEvent<GetTeamStandingsResponse>>

}
