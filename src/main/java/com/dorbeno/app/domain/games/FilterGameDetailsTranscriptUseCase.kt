/*
 * Builds the game transcript: timeline entries become TranscriptItems bound to the host and the
 * guest, ordered newest first, and one overload cuts the list to limit.
 */
package com.dorbeno.app.domain.games

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.app.common.entity.gamedetails.TranscriptItem
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Timeline

class FilterGameDetailsTranscriptUseCase {

    /**
     * The newest limit entries of the game's timeline, newest first.
     */
    operator fun invoke(limit: Int, game: Game): LiveData<List<ItemMarker>> =
        MutableLiveData(transcript(game).take(limit))

    /**
     * The whole timeline of the game, newest first.
     */
    operator fun invoke(game: Game): LiveData<List<ItemMarker>> = MutableLiveData(transcript(game))

    private fun transcript(game: Game): List<ItemMarker> {
        val properties = game.properties ?: return emptyList()
        // Sorts by t descending and breaks ties by addt descending; for example t=45 with addt=2
        // comes before t=45 with addt=0, and both come before t=30.
        return properties.timelines.orEmpty()
            .sortedWith(compareByDescending<Timeline> { it.t }.thenByDescending { it.addt })
            .map { TranscriptItem(it, properties.host, properties.guest) }
    }
}
