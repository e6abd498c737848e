package com.dorbeno.uds.network.api.auth

/* API request objects to send auth data to the web server */

data class AuthRequest(
    val email: String,
    val password: String,
    val applicationToken: String,
    val project: String,
    val domain: String,
    val language: String
)
