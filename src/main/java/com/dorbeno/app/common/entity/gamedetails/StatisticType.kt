package com.dorbeno.app.common.entity.gamedetails

/**
 * The kinds of team statistics, in display order.
 */
enum class StatisticType {
    BALL_POSSESSION,
    ATTACKS,
    DANGEROUS_ATTACKS,
    SHOTS_ON_GOAL,
    SHOTS_OFF_GOAL,
    BLOCKED_SHOTS,
    FREE_KICKS,
    PENALTY,
    CORNER_KICKS,
    GOALKEEPER_SAVES,
    FOULS,
    RED_CARDS,
    YELLOW_CARDS,
    SUBSTITUTION,
    THROW_INS,
    OFFSIDES,
    INJURIES
}
