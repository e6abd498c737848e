/*
 * Pairs a product with a nullable social type, which Gson writes under the JSON key "social".
 */
package com.dorbeno.uds.network.api.profile

import com.google.gson.annotations.SerializedName
import com.dorbeno.uds.network.domain.SocialType

data class DeleteProfileRequest(@SerializedName("social") val socialType: SocialType?, val product: String)
