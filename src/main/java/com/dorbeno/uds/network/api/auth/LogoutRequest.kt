/*
 * Data holder wrapping a single application token string for logout.
 */
package com.dorbeno.uds.network.api.auth

data class LogoutRequest(
    val applicationToken: String
)
