/*
 * Models a profile with social types, user info and a uuid; Gson maps the JSON keys "social" and
 * "user_info" onto the first two.
 */
package com.dorbeno.uds.network.api.profile

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorbeno.uds.network.domain.SocialType
import com.dorbeno.uds.network.domain.UserInfo
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProfileResponse(@SerializedName("social") val socialTypes: List<SocialType>, @SerializedName("user_info") val userInfo: UserInfo, val uuid: String) : Parcelable, Serializable
