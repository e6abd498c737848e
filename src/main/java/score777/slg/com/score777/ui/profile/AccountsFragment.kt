/*
 * Shows the user's linked social accounts and lets them log out of the account they are signed in
 * with or unlink the other one. When the activity is created, the fragment reads shared
 * preferences, subscribes to the auth and profile view models, then requests the profile with the
 * stored token. The profile response drives updateUI, which shows one row per social type and
 * binds each button to logout or unlink. Logout waits for a Firebase instance ID token and reports
 * back through authViewModel.response; unlink reports back through profileViewModel.deleteProfile.
 * Both end in handleSuccessChanging, but only a successful logout clears local storage first.
 */
package score777.slg.com.score777.ui.profile

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.android.arch.auth.core.data.entity.AuthError
import com.android.arch.auth.core.data.entity.AuthRequestStatus
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.EventObserver
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.iid.FirebaseInstanceId
import com.dorbeno.android.core.extensions.applyContext
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.extensions.warning
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.db.profile.entity.UserEntity
import com.dorbeno.app.extension.createUser
import com.dorbeno.app.ui.dialogs.ProgressDialogFragment
import com.dorbeno.app.ui.utils.SingleEvent
import com.dorbeno.app.utils.SharedPrefs
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.ProfileResponse
import com.dorbeno.uds.network.domain.SocialType

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.auth.AuthViewModel
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToAllGames

class AccountsFragment : MainFragment(R.layout.fragment_profile_accounts), FragmentUiContract {

    /**
     * Set only by localUserObserver. While it is null, the click handlers and updateUI do nothing.
     */
    private var localUser: User? = null

    /**
     * Kept in a field so the same observer instance is passed to reobserve each time
     * setupViewModel runs.
     */
    private val responseEventObserver: EventObserver<AuthResponse<ApiAuthResponse>> =
        EventObserver(::handleResponse)

    private lateinit var authViewModel: AuthViewModel
    private lateinit var profileViewModel: ProfileViewModel
    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel
    private lateinit var sharedPrefs: SharedPrefs

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be assigned before requestProfile, which reads the token from it.
        sharedPrefs = SlgApplication.instance.sharedPrefs

        setupView()
        setupViewModel()
        // Runs after setupViewModel because profileViewModel is lateinit and would throw if it
        // were not yet assigned.
        requestProfile()
    }

    override fun setupView() {
        setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))
    }

    override fun setupViewModel() {
        authViewModel = ViewModelProvider(this, viewModelFactory())
            .get(AuthViewModel::class.java)
            .apply {
                response.reobserve(viewLifecycleOwner, responseEventObserver)
            }

        profileViewModel = ViewModelProvider(this, viewModelFactory())
            .get(ProfileViewModel::class.java)
            .apply {
                // updateUI binds rows only if localUser is already set, and this observer does not
                // redraw the UI when the user arrives later.
                localUser.reobserve(viewLifecycleOwner, localUserObserver)
                profile.reobserve(viewLifecycleOwner, profileObserver)
                deleteProfile.reobserve(viewLifecycleOwner, deleteProfileObserver)
            }

        favoriteGamesViewModel = ViewModelProvider(this, viewModelFactory())
            .get(FavoriteGamesViewModel::class.java)
    }

    private fun addLogoutLogic(button: MaterialButton) {
        button.setText(R.string.profile_logout)
        button.setOnClickListener {
            // The saved token is force-unwrapped, so a click throws if no token is stored.
            localUser?.socialType?.let {
                logout(sharedPrefs.token!!, it)
            }
        }
    }

    private fun addUnlinkLogic(button: MaterialButton) {
        button.setText(R.string.profile_unlink)
        button.setOnClickListener {
            localUser?.socialType?.let {
                // Unlink the account that is not the one currently signed in
                val foreignSocialType =
                    if (it == SocialType.FACEBOOK) SocialType.GOOGLE else SocialType.FACEBOOK
                // For example, a user signed in with GOOGLE unlinks FACEBOOK. Any type other than
                // FACEBOOK maps to FACEBOOK.
                deleteProfile(sharedPrefs.token!!, foreignSocialType)
            }
        }
    }

    private fun logout(token: String, socialType: SocialType) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.auth_message_logout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ProgressDialogFragment.show(childFragmentManager, getString(R.string.loading))
                // The instance ID token is sent in the LogoutRequest. The progress dialog stays up
                // until handleResponse receives SUCCESS or FAILED.
                FirebaseInstanceId.getInstance()
                    .instanceId
                    .addOnCompleteListener { task ->
                        // Without a push token the logout is not sent: the dialog goes and the error shows.
                        if (!task.isSuccessful || task.result?.token == null) {
                            ProgressDialogFragment.hide(childFragmentManager)
                            handleErrors(null)
                            return@addOnCompleteListener
                        }
                        // The guard above has already returned if the token is null, so this block
                        // always runs here.
                        task.result?.token?.let { remoteToken ->
                            authViewModel.logout(
                                requireContext(),
                                token,
                                socialType,
                                LogoutRequest(remoteToken)
                            )
                        }
                    }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show()
    }

    private fun deleteProfile(token: String, socialType: SocialType) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.auth_message_delete_account)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ProgressDialogFragment.show(childFragmentManager, getString(R.string.loading))
                // The outcome arrives on the deleteProfile LiveData, which deleteProfileObserver
                // handles.
                profileViewModel
                    .deleteProfile(
                        ProfileViewModel.Params(
                            token,
                            deleteRequest = DeleteProfileRequest(
                                socialType,
                                getString(R.string.app_product)
                            )
                        )
                    )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show()
    }

    /**
     * Throws if sharedPrefs holds no token.
     */
    private fun requestProfile() = profileViewModel.requestProfile(sharedPrefs.token!!)

    /**
     * Wipes all preferences, including the token, plus the auth view model's local storage. It is
     * reached only on a successful logout.
     */
    private fun clearLocalCache() {
        sharedPrefs.clearAll()
        authViewModel.clearLocalStorage()
    }

    /**
     * Shared by logout and unlink success. The steps are: hide the progress dialog, pop this
     * fragment off the back stack, then open the all-games screen.
     */
    private fun handleSuccessChanging() {
        ProgressDialogFragment.hide(childFragmentManager)
        findNavController().popBackStack()
        navigateToAllGames()
    }

    private fun handleResponse(response: AuthResponse<ApiAuthResponse>) {
        response.debug("handleResponse: $response")
        // Any status other than SUCCESS or FAILED is ignored, so the progress dialog stays visible
        // for it.
        when (response.status) {
            AuthRequestStatus.SUCCESS -> {
                clearLocalCache()
                handleSuccessChanging()
            }
            AuthRequestStatus.FAILED -> {
                ProgressDialogFragment.hide(childFragmentManager)
                response.warning("Fail AuthResponse: ${response.error}. Cause: ${response.error?.message}")
                handleErrors(response.error)
            }
            else -> Unit
        }
    }

    /**
     * authError is null when the Firebase token fetch fails. The user sees the same alert either
     * way.
     */
    private fun handleErrors(authError: AuthError?) {
        showFailRequestAlert(authError)
    }

    /**
     * errorType is only logged; the dialog always shows the auth_error string. The receiver inside
     * applyContext serves as the dialog's Context.
     */
    private fun showFailRequestAlert(errorType: Any?) {
        applyContext {
            warning("showFailRequestAlert: $errorType")
            MaterialAlertDialogBuilder(this)
                .setMessage(R.string.auth_error)
                .setNegativeButton(R.string.back, null)
                .create()
                .show()
        }
    }

    /**
     * For each social type in the response, the matching row is shown and its name is set to the
     * local user's name, so both rows show the same name. The type equal to localUser.socialType
     * gets logout and any other gets unlink. For example, with [FACEBOOK, GOOGLE] and a Google
     * sign-in, the Facebook button unlinks and the Google button logs out. Types absent from the
     * list leave their row as the layout defines it.
     */
    private fun updateUI(profileResponse: ProfileResponse) {
        profileResponse.socialTypes.forEach { type ->
            localUser?.let {
                if (type == SocialType.FACEBOOK) {
                    requireView().findViewById<RelativeLayout>(R.id.facebook_layout).setVisible()
                    requireView().findViewById<TextView>(R.id.facebook_name_text_view).text = it.name ?: ""
                    requireView().findViewById<MaterialButton>(R.id.facebook_logout_button).apply {
                        if (type == it.socialType) addLogoutLogic(this) else addUnlinkLogic(this)
                    }
                }

                if (type == SocialType.GOOGLE) {
                    requireView().findViewById<RelativeLayout>(R.id.google_layout).setVisible()
                    requireView().findViewById<TextView>(R.id.google_name_text_view).text = it.name ?: ""
                    requireView().findViewById<MaterialButton>(R.id.google_logout_button).apply {
                        if (type == it.socialType) addLogoutLogic(this) else addUnlinkLogic(this)
                    }
                }
            }
        }
    }

    /**
     * Throws if the LiveData emits null, because the entity is force-unwrapped before createUser.
     */
    private val localUserObserver = object : Observer<UserEntity?> {
        override fun onChanged(entity: UserEntity?) {
            debug("localUserObserver: $entity")
            localUser = createUser(entity!!)
        }
    }

    private val profileObserver = object : Observer<SingleEvent<ProfileResponse>> {
        override fun onChanged(event: SingleEvent<ProfileResponse>?) {
            debug("profileObserver: $event")
            // A null event is skipped. Otherwise every delivered event rebuilds the rows from its
            // content.
            event?.run { updateUI(event.peekContent()) }
        }
    }

    /**
     * Any emission is treated as a successful unlink. Unlike logout, no local cache is cleared
     * before navigating.
     */
    private val deleteProfileObserver = object : Observer<Void> {
        override fun onChanged(v: Void?) {
            debug("deleteProfileObserver: $v")
            handleSuccessChanging()
        }
    }

    companion object {
        /**
         * Takes no arguments, so the fragment carries no Bundle and loads everything from
         * preferences and view models.
         */
        fun newInstance(): AccountsFragment {
            return AccountsFragment()
        }
    }
}
