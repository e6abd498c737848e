package com.dorbeno.app.common.entity

/**
 * FULL is a screen's own tab; SHORT is its preview inside the overview.
 */
enum class LaunchMode {
    FULL,
    SHORT
}
