/*
 * Data holder grouping a required email, project and domain string.
 */
package com.dorbeno.uds.network.api.auth

data class ResendTokenRequest(
    val email: String,
    val project: String,
    val domain: String
)
