/*
 * Parcelable profile value whose fields are all nullable and default to null; only name can be
 * reassigned after construction.
 */
package com.dorbeno.app.common.entity.profile

import android.os.Parcelable
import com.dorbeno.uds.network.domain.SocialType
import kotlinx.android.parcel.Parcelize

@Parcelize
data class User(
    var name: String? = null,
    val email: String? = null,
    val imageUrl: String? = null,
    val socialType: SocialType? = null
): Parcelable
