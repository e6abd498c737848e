/*
 * Data holder pairing a social type and id with product, platform and application token strings
 * plus user info.
 */
package com.dorbeno.uds.network.api.auth

import com.google.gson.annotations.SerializedName
import com.dorbeno.uds.network.domain.SocialType
import com.dorbeno.uds.network.domain.UserInfo

/**
 * Gson writes socialType under the JSON key "social", and userInfo is the only field that may be
 * null.
 */
data class SocialAuthRequest(
    @SerializedName("social")
    val socialType: SocialType,
    val id: String, // social id
    val product: String,
    val platform: String,
    val applicationToken: String, // app token
    val userInfo: UserInfo?
)
