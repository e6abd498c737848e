package com.dorbeno.app.common.entity.profile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only the type is required; counters start at zero, acceptance false.
 */
@Parcelize
data class UserAttraction(
    val userAttractionType: UserAttractionType,
    // times that the user clicked
    var clicks: Int = 0,
    // times that the user rejected
    var rejects: Int = 0,
    // time of the last rejection, if any
    var rejectDate: Long? = null,
    // whether the user accepted
    var accepted: Boolean = false
): Parcelable
