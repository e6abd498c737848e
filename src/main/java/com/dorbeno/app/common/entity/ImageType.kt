package com.dorbeno.app.common.entity

import androidx.annotation.DrawableRes

import com.dorbeno.app.R

/**
 * Kind of a loaded image. The stub drawable shows while loading, on error and for a missing URL;
 * cornerRadius (in pixels) applies when the image is rounded.
 */
enum class ImageType(@DrawableRes val stubDrawableRes: Int, val cornerRadius: Int) {
    AVATAR(R.drawable.ic_no_img_avatar, 100),
    TEAM(R.drawable.ic_no_img_team, 8),
    PLAYER(R.drawable.ic_no_img_player, 8),
    TOURNAMENT(R.drawable.ic_no_img_tournament, 8);

    @get:DrawableRes
    val error: Int
        get() = stubDrawableRes

    @get:DrawableRes
    val fallback: Int
        get() = stubDrawableRes
}
