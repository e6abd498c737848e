package com.dorbeno.app.customview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * A [TabLayout] whose tabs are fixed while they all fit in its width, and scroll once they don't.
 */
class DynamicModeTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TabLayout(context, attrs) {

    init {
        tabMode = MODE_AUTO
    }
}
