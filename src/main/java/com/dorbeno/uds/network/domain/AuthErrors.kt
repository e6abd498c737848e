/*
 * Auth failure reasons, as a nullable list of AuthErrorType for each request field, so one field
 * can carry several reasons.
 */
package com.dorbeno.uds.network.domain

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AuthErrors(
    val email: List<AuthErrorType>?,
    val password: List<AuthErrorType>?,
    val project: List<AuthErrorType>?,
    val confirmationToken: List<AuthErrorType>?
) : Parcelable, Serializable
