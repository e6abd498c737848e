package com.dorbeno.app.domain.games

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorbeno.app.common.entity.gamedetails.Statistic
import com.dorbeno.app.common.entity.gamedetails.StatisticItem
import com.dorbeno.uds.network.domain.Properties

class FilterGameDetailsStatisticUseCase {

    /**
     * stats holds the host's statistic first and the guest's second. Each type becomes one row
     * with both values; without both sides there are no rows.
     */
    operator fun invoke(properties: Properties?): LiveData<List<StatisticItem>> {
        val stats = properties?.stats
        val hostStatistics = Statistic.createStatistics(stats?.getOrNull(0))
        val guestStatistics = Statistic.createStatistics(stats?.getOrNull(1))
        return MutableLiveData(hostStatistics.zip(guestStatistics) { host, guest -> StatisticItem(host, guest) })
    }
}
