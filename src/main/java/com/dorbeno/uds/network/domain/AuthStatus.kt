/*
 * Outcome of an auth request: it either succeeded or failed.
 */
package com.dorbeno.uds.network.domain

enum class AuthStatus {
    SUCCESS,
    FAILED,
}
