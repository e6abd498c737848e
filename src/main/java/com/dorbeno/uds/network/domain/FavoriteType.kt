/*
 * The three kinds of item a favorite can refer to.
 */
package com.dorbeno.uds.network.domain

enum class FavoriteType {
    GAME,
    TEAM,
    TOURNAMENT,
}
