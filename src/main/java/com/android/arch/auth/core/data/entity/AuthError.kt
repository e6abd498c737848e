/*
 * Defines the fixed set of refusal reasons: one class carrying a service's own details, and
 * singletons with fixed messages.
 */
package com.android.arch.auth.core.data.entity

/**
 * Why an account request was refused.
 */
sealed class AuthError(val message: String) {

  /**
   * The message is the text the service gave.
   */
  class ServiceAuthError(details: String) : AuthError(details)

  object MalformedEmailAuthError : AuthError("Malformed email")

  object WeakPasswordAuthError : AuthError("Weak password")

  object EmailAlreadyExistAuthError : AuthError("Email already exists")

  object InvalidCredentialsAuthError : AuthError("Invalid credentials")

  object WrongPasswordAuthError : AuthError("Wrong password")

  object AccountNotActivatedAuthError : AuthError("Account not activated")

  object EmailVerificationAuthError : AuthError("Email not verified")

  /**
   * Prints the subclass's simple name with its message, for example WeakPasswordAuthError(Weak
   * password).
   */
  override fun toString(): String = "${javaClass.simpleName}($message)"
}
