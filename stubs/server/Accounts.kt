// Stand-in for the app's account server, which can't be had here: sign-in, profile and favourites.
package stubs.server

import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest
import com.dorbeno.uds.network.api.auth.ChangePasswordRequest
import com.dorbeno.uds.network.api.auth.ForgotPasswordRequest
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.auth.ResendTokenRequest
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest
import com.dorbeno.uds.network.api.favorite.AddFavoriteRequest
import com.dorbeno.uds.network.api.favorite.AddFavoritesRequest
import com.dorbeno.uds.network.api.favorite.DeleteFavoriteRequest
import com.dorbeno.uds.network.api.favorite.GetFavoriteIdsResponse
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.ProfileResponse
import com.dorbeno.uds.network.api.profile.UpdateProfileRequest
import com.dorbeno.uds.network.domain.AuthErrorType
import com.dorbeno.uds.network.domain.AuthErrors
import com.dorbeno.uds.network.domain.AuthStatus
import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.SocialType

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Users, their sessions and favourites, kept in memory. Mail (confirmation and reset tokens) is not
 * sent: it is logged and kept in an outbox that [lastMail] reads.
 */
class Accounts {

    private val accounts = LinkedHashMap<String, Account>()
    private val sessions = HashMap<String, Account>()
    private val confirmations = HashMap<String, Account>()
    private val resets = HashMap<String, Account>()
    private val outbox = HashMap<String, String>()
    private val random = SecureRandom()

    private fun newToken(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun hash(password: String) =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun byEmail(email: String) = accounts.values.find { it.email.equals(email, ignoreCase = true) }

    private fun validEmail(email: String) = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)

    private fun strongPassword(password: String) = password.length >= 6 && password.any { it.isLetter() } && password.any { it.isDigit() }

    private fun success(account: Account? = null, token: String? = null, registered: Boolean? = null, details: String = "") =
        Reply(200, ApiAuthResponse(userInfo = account?.info(), registeredUser = registered, status = AuthStatus.SUCCESS, details = details, token = token))

    private fun failure(status: Int, error: AuthErrorType? = null, errors: AuthErrors? = null, details: String = "") =
        Reply(status, ApiAuthResponse(authError = error, errors = errors, details = details))

    private fun signIn(account: Account, social: SocialType?): String {
        val token = newToken(24)
        account.sessions[token] = social
        sessions[token] = account
        return token
    }

    private fun mail(account: Account, subject: String, into: HashMap<String, Account>) {
        into.values.removeAll { it == account }
        val token = newToken(8)
        into[token] = account
        outbox[account.email!!.lowercase()] = token
        println("[stub mail] to ${account.email}: $subject, token $token")
    }

    /** The token of the last mail sent to [email], as its owner would read it. */
    @Synchronized
    fun lastMail(email: String): String? = outbox[email.lowercase()]

    /** The account signed in with the bearer token of an Authorization header, or a 401. */
    private fun session(authorization: String?): Account {
        val token = authorization?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
            ?: throw HttpFailure(401, "Authorization: Bearer <token> is required")
        return sessions[token] ?: throw HttpFailure(401, "The token is unknown or signed out")
    }

    private fun token(authorization: String?) = authorization!!.removePrefix("Bearer ").trim()

    @Synchronized
    fun socialLogin(request: SocialAuthRequest): Reply {
        val social: SocialType = request.socialType as SocialType?
            ?: throw HttpFailure(400, "social must be one of FACEBOOK, GOOGLE")
        require(request.id.isNotBlank()) { "id is required" }
        val info = request.userInfo
        val linked = accounts.values.find { it.socials[social] == request.id }
            ?: info?.email?.let { byEmail(it) }
        val account = linked ?: Account(newToken(16)).also { accounts[it.uuid] = it }
        account.socials[social] = request.id
        info?.email?.let { if (account.email == null) account.email = it }
        info?.name?.let { if (account.name == null) account.name = it }
        info?.picture?.let { account.picture = it }
        account.devices += request.applicationToken
        return success(account, signIn(account, social), linked != null)
    }

    @Synchronized
    fun logout(authorization: String?, request: LogoutRequest): Reply {
        val account = session(authorization)
        val token = token(authorization)
        account.sessions.remove(token)
        sessions.remove(token)
        account.devices.remove(request.applicationToken)
        return success(details = "Signed out")
    }

    @Synchronized
    fun register(request: AuthRequest): Reply {
        val emailErrors = if (validEmail(request.email)) null else listOf(AuthErrorType.MALFORMED_EMAIL)
        val passwordErrors = if (strongPassword(request.password)) null else listOf(AuthErrorType.WEAK_PASSWORD)
        if (emailErrors != null || passwordErrors != null) return failure(400, errors = AuthErrors(emailErrors, passwordErrors, null, null))
        val existing = byEmail(request.email)
        if (existing?.passwordHash != null) return failure(409, AuthErrorType.EMAIL_ALREADY_EXIST)
        val account = existing ?: Account(newToken(16)).also {
            it.email = request.email
            accounts[it.uuid] = it
        }
        account.passwordHash = hash(request.password)
        account.activated = false
        account.devices += request.applicationToken
        mail(account, "confirm your email", confirmations)
        return success(details = "A confirmation token was sent to ${request.email}")
    }

    @Synchronized
    fun confirm(request: VerifyTokenRequest): Reply {
        val account = confirmations.remove(request.confirmationToken)
            ?: return failure(400, errors = AuthErrors(null, null, null, listOf(AuthErrorType.INVALID_CREDENTIALS)))
        account.activated = true
        return success(account, signIn(account, null), account.name != null)
    }

    @Synchronized
    fun resend(request: ResendTokenRequest): Reply {
        val account = byEmail(request.email)?.takeIf { it.passwordHash != null }
            ?: return failure(404, errors = AuthErrors(listOf(AuthErrorType.INVALID_CREDENTIALS), null, null, null))
        if (account.activated) return failure(400, details = "${request.email} is already confirmed")
        mail(account, "confirm your email", confirmations)
        return success(details = "A new confirmation token was sent to ${request.email}")
    }

    @Synchronized
    fun login(request: AuthRequest): Reply {
        val account = byEmail(request.email)?.takeIf { it.passwordHash != null } ?: return failure(401, AuthErrorType.INVALID_CREDENTIALS)
        if (account.passwordHash != hash(request.password)) return failure(401, AuthErrorType.WRONG_PASSWORD)
        if (!account.activated) return failure(403, AuthErrorType.ACCOUNT_NOT_ACTIVATED)
        account.devices += request.applicationToken
        return success(account, signIn(account, null), true)
    }

    @Synchronized
    fun forgotPassword(request: ForgotPasswordRequest): Reply {
        if (!validEmail(request.email)) return failure(400, errors = AuthErrors(listOf(AuthErrorType.MALFORMED_EMAIL), null, null, null))
        val account = byEmail(request.email)
            ?: return failure(404, errors = AuthErrors(listOf(AuthErrorType.INVALID_CREDENTIALS), null, null, null))
        mail(account, "reset your password", resets)
        return success(details = "A reset token was sent to ${request.email}")
    }

    /** Sets the new password and ends every session; the mailed token proves the email, so it also activates. */
    @Synchronized
    fun resetPassword(request: ChangePasswordRequest): Reply {
        val account = resets[request.confirmationToken]
            ?: return failure(400, errors = AuthErrors(null, null, null, listOf(AuthErrorType.INVALID_CREDENTIALS)))
        if (!strongPassword(request.password)) return failure(400, errors = AuthErrors(null, listOf(AuthErrorType.WEAK_PASSWORD), null, null))
        resets.remove(request.confirmationToken)
        account.passwordHash = hash(request.password)
        account.activated = true
        account.sessions.keys.forEach { sessions.remove(it) }
        account.sessions.clear()
        return success(details = "The password was changed")
    }

    private fun profile(account: Account) = ProfileResponse(account.socials.keys.toList(), account.info(), account.uuid)

    @Synchronized
    fun profile(authorization: String?): Reply = Reply(200, profile(session(authorization)))

    @Synchronized
    fun updateProfile(authorization: String?, request: UpdateProfileRequest): Reply {
        val account = session(authorization)
        request.userInfo?.name?.let {
            require(it.isNotBlank()) { "The name may not be blank" }
            account.name = it.trim()
        }
        val social: SocialType? = request.socialType
        if (social != null && request.id != null) account.socials[social] = request.id
        account.devices += request.applicationToken
        return Reply(200, profile(account))
    }

    /**
     * Unlinks one social account. Deleting the one this session signed in with, the last one, or
     * naming none deletes the whole account with its sessions and favourites.
     */
    @Synchronized
    fun deleteProfile(authorization: String?, request: DeleteProfileRequest): Reply {
        val account = session(authorization)
        val social: SocialType? = request.socialType
        if (social != null && social !in account.socials) throw HttpFailure(404, "No $social account is linked")
        account.socials.remove(social)
        if (social == null || social == account.sessions[token(authorization)] || account.socials.isEmpty() && account.passwordHash == null) {
            account.sessions.keys.forEach { sessions.remove(it) }
            confirmations.values.removeAll { it == account }
            resets.values.removeAll { it == account }
            accounts.remove(account.uuid)
        }
        return Reply(204)
    }

    private fun favorites(account: Account, type: FavoriteType?) =
        account.favorites.getOrPut(type ?: throw HttpFailure(400, "favoriteType must be one of GAME, TEAM, TOURNAMENT")) { LinkedHashSet() }

    @Synchronized
    fun addFavorite(authorization: String?, request: AddFavoriteRequest): Reply {
        val account = session(authorization)
        require(request.favoriteId.isNotBlank()) { "favoriteId is required" }
        favorites(account, request.favoriteType) += request.favoriteId
        return Reply(204)
    }

    @Synchronized
    fun addFavorites(authorization: String?, request: AddFavoritesRequest): Reply {
        val account = session(authorization)
        favorites(account, request.favoriteType) += request.favoriteIds
        return Reply(204)
    }

    @Synchronized
    fun deleteFavorites(authorization: String?, request: DeleteFavoriteRequest): Reply {
        val account = session(authorization)
        favorites(account, request.favoriteType) -= request.favoriteIds.toSet()
        return Reply(204)
    }

    @Synchronized
    fun favoriteIds(authorization: String?, type: String): Reply {
        val account = session(authorization)
        val favoriteType = FavoriteType.values().find { it.name.equals(type, ignoreCase = true) }
            ?: throw HttpFailure(404, "Unknown favourite type $type")
        return Reply(200, GetFavoriteIdsResponse(account.favorites[favoriteType].orEmpty().toList()))
    }
}
