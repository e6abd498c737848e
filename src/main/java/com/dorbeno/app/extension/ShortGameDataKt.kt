package com.dorbeno.app.extension

import com.dorbeno.app.common.entity.ShortGameData

/**
 * True unless all eight listed fields are equal. Any other fields of the two games are not
 * compared.
 */
fun ShortGameData.checkForUpdate(updatedGame: ShortGameData): Boolean {
    return !(this.minute == updatedGame.minute
            && this.scoreGuest == updatedGame.scoreGuest
            && this.scoreHost == updatedGame.scoreHost
            && this.stoppageTime == updatedGame.stoppageTime
            && this.state == updatedGame.state
            && this.status == updatedGame.status
            && this.redCardGuest == updatedGame.redCardGuest
            && this.redCardHost == updatedGame.redCardHost)
}
