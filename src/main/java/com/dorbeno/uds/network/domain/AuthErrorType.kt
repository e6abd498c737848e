/*
 * Reasons an auth field is rejected, listed per field in AuthErrors.
 */
package com.dorbeno.uds.network.domain

enum class AuthErrorType {
    MALFORMED_EMAIL,
    WEAK_PASSWORD,
    EMAIL_ALREADY_EXIST,
    INVALID_CREDENTIALS,
    WRONG_PASSWORD,
    ACCOUNT_NOT_ACTIVATED,
    NOT_VERIFIED_EMAIL,
}
