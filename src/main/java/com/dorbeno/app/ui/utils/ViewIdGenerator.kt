package com.dorbeno.app.ui.utils

import android.view.View

/**
 * Ids for views created in code, unique among the ids aapt generates.
 */
object ViewIdGenerator {

    fun generateViewId(): Int = View.generateViewId()
}
