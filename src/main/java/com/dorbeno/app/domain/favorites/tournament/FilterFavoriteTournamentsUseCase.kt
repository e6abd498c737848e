/*
 * Wraps each favorite Tournament in a TournamentItem, in input order, and returns them in a
 * MutableLiveData that already holds the list.
 */
package com.dorbeno.app.domain.favorites.tournament

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.app.common.entity.TournamentItem
import com.dorbeno.uds.network.domain.Tournament

class FilterFavoriteTournamentsUseCase {

    operator fun invoke(tournaments: List<Tournament>): LiveData<List<ItemMarker>> =
        MutableLiveData(tournaments.map { TournamentItem(it) })
}
