/*
 * Pairs a new password with a confirmation token in one immutable value.
 */
package com.dorbeno.uds.network.api.auth

data class ChangePasswordRequest(
    val password: String,
    val confirmationToken: String
)
