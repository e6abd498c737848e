/*
 * Wraps each team in a TeamItem row, keeping the input order, and returns the rows in a LiveData
 * whose value is already set. No team is dropped.
 */
package com.dorbeno.app.domain.favorites.teams

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.app.common.entity.TeamItem
import com.dorbeno.uds.network.domain.TeamShort

class FilterFavoriteTeamsUseCase {

    operator fun invoke(teams: List<TeamShort>): LiveData<List<ItemMarker>> =
        MutableLiveData(teams.map { TeamItem(it) })
}
