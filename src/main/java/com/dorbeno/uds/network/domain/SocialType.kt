/*
 * Social providers the app knows: Facebook and Google.
 */
package com.dorbeno.uds.network.domain

enum class SocialType {
    FACEBOOK,
    GOOGLE,
}
