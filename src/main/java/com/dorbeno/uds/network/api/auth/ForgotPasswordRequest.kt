/*
 * Groups an email, domain and project into one immutable request value.
 */
package com.dorbeno.uds.network.api.auth

data class ForgotPasswordRequest(
    val email: String,
    val domain: String,
    val project: String
)
