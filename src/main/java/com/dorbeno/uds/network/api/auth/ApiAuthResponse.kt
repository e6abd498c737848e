package com.dorbeno.uds.network.api.auth

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorbeno.uds.network.domain.AuthErrorType
import com.dorbeno.uds.network.domain.AuthErrors
import com.dorbeno.uds.network.domain.AuthStatus
import com.dorbeno.uds.network.domain.UserInfo
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Data type object. Contains data from the API auth response e.g. token, user info
 */
@Parcelize
data class ApiAuthResponse(
    @SerializedName("message") val authError: AuthErrorType? = null,

    @SerializedName("user_info") val userInfo: UserInfo? = null,
    @SerializedName("registered_user") val registeredUser: Boolean? = null,
    val errors: AuthErrors? = null,

    var status: AuthStatus = AuthStatus.FAILED,
    val details: String = "",

    val token: String? = null
) : Parcelable, Serializable
