/*
 * Gathers product, platform, application token and nullable user info; social type and id default
 * to null, and Gson writes social type as "social".
 */
package com.dorbeno.uds.network.api.profile

import com.google.gson.annotations.SerializedName
import com.dorbeno.uds.network.domain.SocialType
import com.dorbeno.uds.network.domain.UserInfo

data class UpdateProfileRequest(@SerializedName("social") val socialType: SocialType? = null, val id: String? = null, val product: String, val platform: String, val applicationToken: String, val userInfo: UserInfo?)
