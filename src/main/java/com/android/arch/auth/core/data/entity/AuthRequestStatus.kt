/*
 * Lists the stages an account request reports: LOADING first, then SUCCESS or FAILED.
 */
package com.android.arch.auth.core.data.entity

enum class AuthRequestStatus {
  LOADING,
  SUCCESS,
  FAILED
}
