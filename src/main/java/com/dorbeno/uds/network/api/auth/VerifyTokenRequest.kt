/*
 * Data holder wrapping a single confirmation token string.
 */
package com.dorbeno.uds.network.api.auth

data class VerifyTokenRequest(
    val confirmationToken: String
)
