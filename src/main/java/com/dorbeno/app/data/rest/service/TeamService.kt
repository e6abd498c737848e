package com.dorbeno.app.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTeamStandingsResponse
import com.dorbeno.uds.network.domain.TeamFull

interface TeamService {

    fun cancelRequest()

    /**
     * limit caps how many matches come back with the team.
     */
    fun fetchTeamById(
        id: String,
        lang: String,
        limit: Int,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<TeamFull>) -> Unit
    )

    /**
     * Standings need only the team id and the language.
     */
    fun fetchTeamStandings(
        id: String,
        lang: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<GetTeamStandingsResponse>) -> Unit
    )

}
