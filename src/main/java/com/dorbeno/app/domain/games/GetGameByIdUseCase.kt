/*
 * Requests one game by id in language lang from GameRepository and returns the repository's
 * NetworkLiveData unchanged.
 */
package com.dorbeno.app.domain.games

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.data.repos.GameRepository
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Game

class GetGameByIdUseCase(private val gameRepository: GameRepository) {

    operator fun invoke(id: String, lang: String): NetworkLiveData<SingleEvent<Game>> =
        gameRepository.getGameById(id, lang)
}
