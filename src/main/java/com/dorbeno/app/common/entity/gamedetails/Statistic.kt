/*
 * Turns one network-domain Statistic into a flat, ordered list of app-side Statistic rows, each
 * pairing a StatisticType with an integer value. The companion factory createStatistics is the
 * only place rows are built here. It reads each nullable counter from the domain object,
 * substitutes 0 when one is missing, and appends it under its matching type. The data class itself
 * only holds that pair so it can be parcelled.
 */
package com.dorbeno.app.common.entity.gamedetails

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One displayable row. The value is the domain counter for this type, or 0 when that counter was
 * null.
 */
@Parcelize
data class Statistic(
    val type: StatisticType,
    val statistic: Int
) : Parcelable {

    companion object {

        /**
         * The parameter is fully qualified because this class's own name, Statistic, would
         * otherwise refer to itself. The result is empty for a null input. Otherwise it always has
         * exactly 17 rows, and a missing counter and a real 0 both come out as 0.
         */
        fun createStatistics(statistic: com.dorbeno.uds.network.domain.Statistic?): List<Statistic> {
            // Built up mutably and returned as a read-only List.
            val statistics = mutableListOf<Statistic>()
            // A null input skips every add, so the caller gets an empty list rather than seventeen
            // zero rows.
            if (statistic != null) {
                // The order of the adds fixes the list order. Index 0 is always BALL_POSSESSION
                // and index 16 is always INJURIES. Each row uses the same elvis default, so a null
                // ballPossession becomes 0.
                statistics.add(
                    element = Statistic(
                        type = StatisticType.BALL_POSSESSION,
                        statistic = statistic.ballPossession ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.ATTACKS,
                        statistic = statistic.attacks ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.DANGEROUS_ATTACKS,
                        statistic = statistic.dangerousAttacks ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.SHOTS_ON_GOAL,
                        statistic = statistic.shotsOnGoal ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.SHOTS_OFF_GOAL,
                        statistic = statistic.shotsOffGoal ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.BLOCKED_SHOTS,
                        statistic = statistic.blockedShots ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.FREE_KICKS,
                        statistic = statistic.freeKicks ?: 0
                    )
                )
                // PENALTY reads the singular penalty field, which holds a count like the others.
                statistics.add(
                    element = Statistic(
                        type = StatisticType.PENALTY,
                        statistic = statistic.penalty ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.CORNER_KICKS,
                        statistic = statistic.cornerKicks ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.GOALKEEPER_SAVES,
                        statistic = statistic.goalkeeperSaves ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.FOULS,
                        statistic = statistic.fouls ?: 0
                    )
                )
                // Red and yellow cards are separate rows, with red first.
                statistics.add(
                    element = Statistic(
                        type = StatisticType.RED_CARDS,
                        statistic = statistic.redCards ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.YELLOW_CARDS,
                        statistic = statistic.yellowCards ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.SUBSTITUTION,
                        statistic = statistic.substitution ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.THROW_INS,
                        statistic = statistic.throwIns ?: 0
                    )
                )
                statistics.add(
                    element = Statistic(
                        type = StatisticType.OFFSIDES,
                        statistic = statistic.offsides ?: 0
                    )
                )
                // This is the last row, so a non-null input has produced 17 entries at this point.
                statistics.add(
                    element = Statistic(
                        type = StatisticType.INJURIES,
                        statistic = statistic.injuries ?: 0
                    )
                )
            }

            // For a null input this is the untouched empty list.
            return statistics
        }

    }

}
