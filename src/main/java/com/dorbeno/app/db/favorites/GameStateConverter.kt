package com.dorbeno.app.db.favorites

import androidx.room.TypeConverter

import com.dorbeno.uds.network.domain.State

/**
 * Converts the game State to its String name and back for Room; an unknown or null name reads back
 * as UNDEFINED, since GameEntity.state is non-null.
 */
class GameStateConverter {

    @TypeConverter
    fun fromState(value: State?): String? {
        return value?.name
    }

    @TypeConverter
    fun toState(value: String?): State {
        return State.values().firstOrNull { it.name == value } ?: State.UNDEFINED
    }

}
