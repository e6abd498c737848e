package com.dorbeno.app.common.entity.teamdetails

/**
 * A tournament filter entry: a plain label or a real tournament.
 */
enum class Type {
    LABEL,
    TOURNAMENT
}
