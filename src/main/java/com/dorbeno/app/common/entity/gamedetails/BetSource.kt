package com.dorbeno.app.common.entity.gamedetails

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.dorbeno.uds.network.domain.BetSourceType

/**
 * Icon and colour of a bookmaker; one constant per BetSourceType of the same name.
 */
enum class BetSource(@DrawableRes val iconRes: Int, @ColorRes val colorRes: Int) {
    ;

    companion object {

        /**
         * The bookmaker of the given type, or null when there is none.
         */
        fun create(type: BetSourceType?): BetSource? = values().firstOrNull { it.name == type?.name }
    }
}
