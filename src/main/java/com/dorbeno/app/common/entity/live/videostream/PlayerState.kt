package com.dorbeno.app.common.entity.live.videostream

/**
 * Defaults start item 0 at position 0 and play once ready.
 */
data class PlayerState(
    // Index of the media item or period to play.
    var window: Int = 0,
    // Start position for [window].
    var position: Long = 0,
    // Whether the player should be playing when [Player.getPlaybackState] is [Player.STATE_READY].
    var whenReady: Boolean = true,
)
