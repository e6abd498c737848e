/*
 * Parcelable payload for a push message: a required id and PushType, with optional minute and
 * score.
 */
package com.dorbeno.app.common.entity.firebase

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Push(
        val id: String,
        val minute: String? = null,
        val score: String? = null,
        val type: PushType
) : Parcelable
