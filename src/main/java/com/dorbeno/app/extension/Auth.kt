/*
 * Turns a failed auth API response into an AuthError: createAuthError picks one error code, trying
 * the top-level authError first and then the first email, password, project or confirmation-token
 * code in that order, and parseError maps that code to an AuthError case.
 */
package com.dorbeno.app.extension

import com.android.arch.auth.core.data.entity.AuthError
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.domain.AuthErrorType

fun String.bearer() = "Bearer $this"

fun ApiAuthResponse.createAuthError(): AuthError {
    // With neither error source set, there is no code to map, so the response's details text is
    // carried in a ServiceAuthError instead.
    if (authError == null && errors == null) {
        return AuthError.ServiceAuthError(details)
    } else {
        val authErrorType = authError
            ?: errors?.email?.first()
            ?: errors?.password?.first()
            ?: errors?.project?.first()
            ?: errors?.confirmationToken?.first()
        return parseError(authErrorType)
    }
}

fun parseError(authErrorType: AuthErrorType?): AuthError {
    // A null code, as when errors holds none of the listed fields, becomes a generic service
    // error; codes not named below fall back to InvalidCredentialsAuthError.
    authErrorType ?: return AuthError.ServiceAuthError("service error")
    return when (authErrorType) {
        AuthErrorType.MALFORMED_EMAIL -> AuthError.MalformedEmailAuthError
        AuthErrorType.WEAK_PASSWORD -> AuthError.WeakPasswordAuthError
        AuthErrorType.EMAIL_ALREADY_EXIST -> AuthError.EmailAlreadyExistAuthError
        AuthErrorType.INVALID_CREDENTIALS -> AuthError.InvalidCredentialsAuthError
        AuthErrorType.WRONG_PASSWORD -> AuthError.WrongPasswordAuthError
        AuthErrorType.ACCOUNT_NOT_ACTIVATED -> AuthError.AccountNotActivatedAuthError
        AuthErrorType.NOT_VERIFIED_EMAIL -> AuthError.EmailVerificationAuthError
        else -> AuthError.InvalidCredentialsAuthError
    }
}
