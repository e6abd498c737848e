/*
 * Maps each SocialType to a newly created provider manager, so every call gets a fresh instance
 * with its own state.
 */
package score777.slg.com.score777.ui.auth

import com.dorbeno.uds.network.domain.SocialType

//===========================================
class AuthManagerFactory {
    fun getAuthManager(type: SocialType): AuthManager {
        return when(type) {
            SocialType.FACEBOOK -> FacebookManager()
            SocialType.GOOGLE -> GoogleManager()
        }
    }
}
