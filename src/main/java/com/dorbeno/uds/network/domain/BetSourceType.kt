package com.dorbeno.uds.network.domain

/**
 * Bookmaker behind MakeBet (JSON key "source"). No constant is named by any caller yet, so every
 * value Gson reads is null until constants are added here.
 */
enum class BetSourceType {
}
