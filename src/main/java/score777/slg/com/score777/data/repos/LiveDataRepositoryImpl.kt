/*
 * Passes live match events straight to and from an AppStateRepository, so readers and writers
 * share that repository's LiveData and nothing is kept here.
 */
package score777.slg.com.score777.data.repos

import androidx.lifecycle.LiveData

import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.data.repos.LiveDataRepository

class LiveDataRepositoryImpl(private val stateRepository: AppStateRepository) : LiveDataRepository {
    override fun getLiveStoreMatches(): LiveData<List<LiveMatchEvent>> =
        stateRepository.getSavedLiveEvents()


    override fun storeLiveMatchesEvents(liveMatchEvents: List<LiveMatchEvent>) {
        stateRepository.saveLiveEvents(liveMatchEvents)
    }

}
