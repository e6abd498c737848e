// Stand-in for the app's account server, which can't be had here: one user.
package stubs.server

import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.SocialType
import com.dorbeno.uds.network.domain.UserInfo

import java.util.EnumMap

/**
 * A user: the social accounts linked to it (type to the provider's user id), an email login when
 * registered with a password, the devices (FCM tokens) to push to, its sessions (token to the social
 * type it signed in with, null for email) and its favourites.
 */
class Account(val uuid: String) {
    var email: String? = null
    var name: String? = null
    var picture: String? = null
    var passwordHash: String? = null
    var activated = false
    val socials = EnumMap<SocialType, String>(SocialType::class.java)
    val devices = LinkedHashSet<String>()
    val sessions = HashMap<String, SocialType?>()
    val favorites = EnumMap<FavoriteType, LinkedHashSet<String>>(FavoriteType::class.java)

    fun info() = UserInfo(uuid, email, name, picture)
}
