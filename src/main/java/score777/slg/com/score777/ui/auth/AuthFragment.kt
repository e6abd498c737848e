/*
 * Runs a social sign-in screen: a button picks Facebook or Google, an auth manager from the
 * injected factory runs that provider's flow, and on success the Firebase instance token is
 * fetched and sent with the provider's profile to the server login. The server reply comes back
 * through an event observer. Success stores the token, updates the local user, accepts any cached
 * user attraction, leaves the screen and offers to upload local favorites; failure shows a retry
 * dialog. LiveData observers fill cache fields as values arrive, and the click and response paths
 * rely on the lateinit fields that setupViewModel assigns.
 */
package score777.slg.com.score777.ui.auth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.android.arch.auth.core.data.entity.AuthError
import com.android.arch.auth.core.data.entity.AuthRequestStatus
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.EventObserver
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.iid.FirebaseInstanceId
import com.dorbeno.android.core.extensions.applyContext
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.orFalse
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.warning
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.auth.AuthResult
import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.db.profile.entity.UserAttractionEntity
import com.dorbeno.app.db.profile.entity.UserEntity
import com.dorbeno.app.extension.createUserAttraction
import com.dorbeno.app.extension.isConnectionOn
import com.dorbeno.app.utils.SharedPrefs
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.domain.SocialType
import com.dorbeno.uds.network.domain.UserInfo
import org.koin.android.ext.android.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.teams.FavoriteTeamsViewModel
import score777.slg.com.score777.ui.favorites.tournaments.FavoriteTournamentsViewModel
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.profile.ProfileViewModel
import score777.slg.com.score777.ui.utils.navigateToProfileDetails
import score777.slg.com.score777.ui.common.FragmentUiContract

/**
 * Fulfils FragmentUiContract through setupView and setupViewModel, which onActivityCreated calls
 * in that order.
 */
class AuthFragment : MainFragment(R.layout.fragment_auth), FragmentUiContract {

    private val authManagerFactory: AuthManagerFactory by inject()

    /**
     * Kept after doSocialAuth so onActivityResult can pass the provider's activity result back to
     * it; while it is null, those results are dropped.
     */
    private var authManager: AuthManager? = null
    private lateinit var authViewModel: AuthViewModel
    private lateinit var profileViewModel: ProfileViewModel
    private lateinit var sharedPrefs: SharedPrefs
    /**
     * Set by a button click just before doSocialAuth and later read by the login request,
     * analytics and the saved user, so reading it before any tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var socialType: SocialType
    /**
     * Assigned only in AuthCompleteListener.onSuccess; the retry dialog's doServerAuth reuses it
     * without running the provider flow again.
     */
    private lateinit var authResult: AuthResult

    /**
     * Holds the last value emitted by the profile view model's local user LiveData, including
     * null.
     */
    private var localUser: UserEntity? = null
    /**
     * Keeps the last non-null attraction emitted; updateUserAttraction accepts it after a
     * successful login.
     */
    private var authorizationUserAttraction: UserAttractionEntity? = null

    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel
    private lateinit var favoriteTeamsViewModel: FavoriteTeamsViewModel
    private lateinit var favoriteTournamentsViewModel: FavoriteTournamentsViewModel

    /**
     * These three caches stay null until their view model first emits; syncFavoritesIfNeeded reads
     * them after login.
     */
    private var favoriteGameIds: List<String>? = null
    private var favoriteTeamIds: List<String>? = null
    private var favoriteTournamentIds: List<String>? = null

    /**
     * Passes each AuthResponse from authViewModel.response to handleResponse.
     */
    private val responseEventObserver =
        EventObserver<AuthResponse<ApiAuthResponse>>(::handleResponse)

    private val localUserObserver = object : Observer<UserEntity?> {
        override fun onChanged(entity: UserEntity?) {
            debug("localUserObserver: $entity")
            localUser = entity
        }
    }

    private val authorizationUserAttractionObserver = object : Observer<UserAttractionEntity?> {
        override fun onChanged(entity: UserAttractionEntity?) {
            debug("authorizationAttractionObserver: $entity")
            // The elvis return skips the assignment on null, so a null emission keeps the
            // attraction cached before it.
            authorizationUserAttraction = entity ?: return
        }
    }

    private val localFavoriteGameIdsObserver = object : Observer<List<String>?> {
        override fun onChanged(list: List<String>?) {
            debug("localFavoriteGameIdsObserver: $list")
            favoriteGameIds = list
        }
    }

    private val localFavoriteTeamIdsObserver = object : Observer<List<String>?> {
        override fun onChanged(list: List<String>?) {
            debug("localFavoriteTeamIdsObserver: $list")
            favoriteTeamIds = list
        }
    }

    private val localFavoriteTournamentIdsObserver = object : Observer<List<String>?> {
        override fun onChanged(list: List<String>?) {
            debug("localFavoriteTournamentIdsObserver: $list")
            favoriteTournamentIds = list
        }
    }

    /**
     * Does nothing, with no message, when there is no context or the connection is off. The
     * progress indicator shown here is hidden on token failure, or later by handleResponse.
     */
    private fun doServerAuth() {
        context?.let {
            if (it.isConnectionOn()) {
                showProgressIndicator()
                try {
                    FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                        // A failed token task or a missing token ends the attempt with the error.
                        if (!task.isSuccessful || task.result?.token == null) {
                            hideProgressIndicator()
                            showGeneralAuthError()
                            return@addOnCompleteListener
                        }
                        // The token is non-null here because of the check above.
                        task.result?.token?.let { fcmToken ->

                            authViewModel.socialLogin(
                                SocialAuthRequest(
                                    socialType = socialType,
                                    id = authResult.id,
                                    product = getString(R.string.app_product),
                                    platform = getString(R.string.app_platform),
                                    applicationToken = fcmToken,
                                    userInfo = UserInfo(
                                        id = authResult.id,
                                        email = authResult.email,
                                        name = authResult.name,
                                        picture = authResult.picture
                                    )
                                )
                            )

                        }
                    }
                } catch (error: RuntimeExecutionException) {
                    // Same outcome as a failed token task: hide progress and show the toast.
                    hideProgressIndicator()
                    showGeneralAuthError()
                }
            }
        }
    }

    /**
     * Offline taps are ignored silently. Each tap creates a new manager and replaces the previous
     * one, so activity results go only to the latest.
     */
    private fun doSocialAuth() {
        context?.let {
            if (it.isConnectionOn()) {
                authManager = authManagerFactory.getAuthManager(socialType).apply {
                    // The listener receives the provider result and continues with doServerAuth on
                    // success.
                    doAuth(this@AuthFragment, AuthCompleteListener())
                }
            }
        }
    }

    fun handleErrors(authError: AuthError?) {
        showFailRequestAlert(authError)
    }

    /**
     * On success the order is: analytics, save token and user, accept the attraction, hide
     * progress, pop the screen, offer the favorites sync, then open profile details for users who
     * are not registered. Statuses other than SUCCESS and FAILED are ignored.
     */
    private fun handleResponse(response: AuthResponse<ApiAuthResponse>) {
        response.debug("handleResponse: $response")

        when (response.status) {
            AuthRequestStatus.SUCCESS -> {
                logAnalytics()
                saveAuthData(response)
                updateUserAttraction()
                hideProgressIndicator()
                findNavController().popBackStack()
                syncFavoritesIfNeeded()
                // A missing data object or flag counts as false, so such users are sent to profile
                // details.
                if (!response.data?.registeredUser.orFalse()) {
                    navigateToProfileDetails()
                }

            }
            // Failure opens the retry dialog; the progress indicator is hidden right after it.
            AuthRequestStatus.FAILED -> {
                response.warning("Fail AuthResponse: ${response.error}. Cause: ${response.error?.message}")
                handleErrors(response.error)
                hideProgressIndicator()
            }
            else -> Unit
        }
    }

    private fun logAnalytics() = Analytics.run { activity.logWithName(
        AnalyticsFields.Events.SCREEN_AUTH,
        AnalyticsFields.Params.TYPE to socialType.name
    ) }

    /**
     * The token is written first because syncFavoritesIfNeeded reads it from sharedPrefs. Name and
     * email come from the server reply, while the picture comes from the provider result.
     */
    private fun saveAuthData(response: AuthResponse<ApiAuthResponse>) {
        sharedPrefs.token = response.data?.token
        profileViewModel.updateLocalUser(
            User(
                name = response.data?.userInfo?.name,
                email = response.data?.userInfo?.email,
                imageUrl = authResult.picture,
                socialType = socialType
            )
        )
    }

    /**
     * Retry repeats only the server login with the same socialType and authResult; Back just
     * closes the dialog.
     */
    private fun showFailRequestAlert(error: Any?) {
        applyContext {
            warning("showFailRequestAlert: $error")

            MaterialAlertDialogBuilder(this)
                .setMessage(R.string.auth_error)
                .setPositiveButton(R.string.retry) { _, _ ->
                    doServerAuth()
                }
                .setNegativeButton(R.string.back, null)
                .create()
                .show()
        }
    }

    private fun showGeneralAuthError() {
        Toast.makeText(context, R.string.auth_error, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the sync dialog only if at least one list has ids. For example, games [], teams ["7"]
     * and tournaments null give true, so only the team ids are uploaded on OK.
     */
    private fun syncFavoritesIfNeeded() {
        val localHasFavorites = favoriteGameIds.isNullOrEmpty().not() ||
                favoriteTeamIds.isNullOrEmpty().not() ||
                favoriteTournamentIds.isNullOrEmpty().not()

        if (localHasFavorites.not()) {
            return
        }

        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.favorites_message_sync)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                sharedPrefs.token?.let { token ->
                    favoriteGameIds?.let { gameIds ->
                        if (gameIds.isNotEmpty()) {
                            favoriteGamesViewModel.addRemoteFavorites(gameIds, token)
                        }
                    }
                    favoriteTeamIds?.let { teamIds ->
                        if (teamIds.isNotEmpty()) {
                            favoriteTeamsViewModel.addRemoteFavorites(teamIds, token)
                        }
                    }
                    favoriteTournamentIds?.let { tournamentIds ->
                        if (tournamentIds.isNotEmpty()) {
                            favoriteTournamentsViewModel.addRemoteFavorites(tournamentIds, token)
                        }
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                favoriteGamesViewModel.deleteAll()
            }
            .create()
            .show()
    }

    /**
     * Does nothing when no attraction has been cached.
     */
    private fun updateUserAttraction() {
        authorizationUserAttraction?.let {
            profileViewModel.acceptUserAttraction(createUserAttraction(it))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        setupViewModel()
    }

    /**
     * Sends provider activity results, such as those from the sign-in screens, to the current auth
     * manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        authManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned in onCreate, so it is ready before onActivityCreated and any response handling.
        sharedPrefs = SlgApplication.instance.sharedPrefs
    }

    override fun setupView() {
        requireView().apply {
            setupToolbar(findViewById(com.dorbeno.app.R.id.toolbar))

            findViewById<MaterialButton>(com.dorbeno.app.R.id.facebook_button)
                .setOnClickListener {
                    socialType = SocialType.FACEBOOK
                    doSocialAuth()
                }

            findViewById<MaterialButton>(com.dorbeno.app.R.id.google_button)
                .setOnClickListener {
                    socialType = SocialType.GOOGLE
                    doSocialAuth()
                }
        }
    }

    /**
     * Each view model is scoped to this fragment, and its observer is tied to viewLifecycleOwner.
     * Each favorites model is asked for its local ids right after its observer is attached, so the
     * caches can fill before login finishes.
     */
    override fun setupViewModel() {
        authViewModel = ViewModelProvider(this, viewModelFactory())
            .get(AuthViewModel::class.java)
            .apply {
                response.reobserve(viewLifecycleOwner, responseEventObserver)
            }

        profileViewModel = ViewModelProvider(this, viewModelFactory())
            .get(ProfileViewModel::class.java)
            .apply {
                localUser.reobserve(viewLifecycleOwner, localUserObserver)
                authorizationUserAttraction.reobserve(viewLifecycleOwner, authorizationUserAttractionObserver)
            }

        favoriteGamesViewModel = ViewModelProvider(this, viewModelFactory())
            .get(FavoriteGamesViewModel::class.java)
            .apply {
                localFavoriteIds.reobserve(viewLifecycleOwner, localFavoriteGameIdsObserver)
                requestLocalFavoriteIds()
            }

        favoriteTeamsViewModel = ViewModelProvider(this, viewModelFactory())
            .get(FavoriteTeamsViewModel::class.java)
            .apply {
                localFavoriteIds.reobserve(viewLifecycleOwner, localFavoriteTeamIdsObserver)
                requestLocalFavoriteIds()
            }

        favoriteTournamentsViewModel = ViewModelProvider(this, viewModelFactory())
            .get(FavoriteTournamentsViewModel::class.java)
            .apply {
                localFavoriteIds.reobserve(viewLifecycleOwner, localFavoriteTournamentIdsObserver)
                requestLocalFavoriteIds()
            }
    }

    /**
     * Connects the provider's outcome to the server login.
     */
    inner class AuthCompleteListener : OnAuthCompleteListener {
        override fun onSuccess(result: AuthResult) {
            authResult = result
            doServerAuth()
        }

        /**
         * Only a toast is shown; no progress indicator is running yet at this stage.
         */
        override fun onFailed() {
            showGeneralAuthError()
        }
    }
}
