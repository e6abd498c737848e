package com.dorbeno.app.common.entity

/**
 * A sport of the lists; code is the value of the API's "sport" parameter.
 */
enum class SportType(val code: String) {
    FOOTBALL("football")
}
