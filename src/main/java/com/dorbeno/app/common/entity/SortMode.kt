package com.dorbeno.app.common.entity

/**
 * Order of games by date: ASC oldest first, DESC newest first.
 */
enum class SortMode {
    ASC,
    DESC
}
