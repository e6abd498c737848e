package com.dorbeno.app.common.entity

import com.dorbeno.android.core.entity.ItemMarker

/**
 * A "show more" row; onButtonClicked runs when its button is tapped.
 */
class ShowMoreButtonItem(val onButtonClicked: () -> Unit) : ItemMarker
