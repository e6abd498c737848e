package com.dorbeno.app.domain.games

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.app.common.entity.gamedetails.MatchFactItem
import com.dorbeno.uds.network.domain.Game

class FilterGameDetailsMatchFactsUseCase {

    /**
     * The first limit facts of the game, in received order.
     */
    operator fun invoke(game: Game, limit: Int): LiveData<List<MatchFactItem>> =
        MutableLiveData(game.matchFacts.orEmpty().take(limit).map { MatchFactItem(it) })
}
