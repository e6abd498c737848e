package com.dorbeno.app.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.api.GetTeamStandingsResponse
import com.dorbeno.uds.network.domain.TeamFull

interface TeamService {

    fun cancelRequest()

    /**
     * Here sportId is an Int, whereas TournamentService takes sportId as a String.
     */
    fun fetchTeamById(
        token: String,
        teamId: String,
        sportId: Int,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<TeamFull>) -> Unit
    )

    /**
     * Standings need only the team id, with no sportId.
     */
    fun fetchTeamStandings(
        token: String,
        teamId: String,
        networkState: MutableLiveData<NetworkState>,
        callback: (SingleEvent<GetTeamStandingsResponse>) -> Unit
    )

}
