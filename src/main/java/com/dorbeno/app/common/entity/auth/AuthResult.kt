/*
 * Holds the result of a social sign-in as a Parcelable value: an id with its SocialType, plus an
 * optional name, email and picture, where the picture defaults to null.
 */
package com.dorbeno.app.common.entity.auth

import android.os.Parcelable

import com.dorbeno.uds.network.domain.SocialType

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AuthResult(
    val id: String,
    val socialType: SocialType,
    val name: String?,
    val email: String?,
    val picture: String? = null
) : Parcelable {

    // The social type is printed under the label "authType"
    override fun toString(): String =
        "AuthResult(id=$id, authType=$socialType, name=$name, email=$email, picture=$picture)"
}
