/*
 * The half of the match that a Period refers to.
 */
package com.dorbeno.uds.network.domain

enum class Part {
    FIRST_HALF,
    SECOND_HALF,
}
