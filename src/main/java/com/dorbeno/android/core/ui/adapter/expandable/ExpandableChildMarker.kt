package com.dorbeno.android.core.ui.adapter.expandable

import android.os.Parcelable

/**
 * Marks the child rows of an [ExpandableGroup].
 */
interface ExpandableChildMarker : Parcelable
