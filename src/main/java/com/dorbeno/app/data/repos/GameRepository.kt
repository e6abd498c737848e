/*
 * Declares a single lookup that fetches one game by its id for the given lang.
 */
package com.dorbeno.app.data.repos

import com.dorbeno.android.core.model.NetworkLiveData
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.uds.network.domain.Game

interface GameRepository {

    fun getGameById(id: String, lang: String): NetworkLiveData<SingleEvent<Game>>

}
