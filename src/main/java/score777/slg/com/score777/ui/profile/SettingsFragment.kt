/*
 * Shows the profile settings screen, whose buttons open the details and accounts screens or start
 * account deletion after a confirmation dialog. onActivityCreated wires the click listeners, then
 * gets the view models and observes the stored user and the deletion result. The observed user is
 * kept in localUser, which the delete flow needs to build its request. Once deletion succeeds, the
 * fragment hides the progress dialog, clears stored preferences and local storage, calls
 * socialLogout with the user's socialType and pops the back stack.
 */
package score777.slg.com.score777.ui.profile

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.db.profile.entity.UserEntity
import com.dorbeno.app.extension.createUser
import com.dorbeno.app.ui.dialogs.ProgressDialogFragment
import com.dorbeno.app.utils.SharedPrefs
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.auth.AuthViewModel
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToProfileAccounts
import score777.slg.com.score777.ui.utils.navigateToProfileDetails

class SettingsFragment : MainFragment(R.layout.fragment_profile_settings),
    FragmentUiContract {

    companion object {
        fun newInstance() = SettingsFragment()
    }

    private lateinit var sharedPrefs: SharedPrefs
    private var localUser: User? = null
    private lateinit var authViewModel: AuthViewModel
    private lateinit var profileViewModel: ProfileViewModel
    private lateinit var favoriteGamesViewModel: FavoriteGamesViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedPrefs = SlgApplication.instance.sharedPrefs
        setupView()
        setupViewModel()
    }

    override fun setupView() {
        view!!.findViewById<MaterialButton>(com.dorbeno.app.R.id.details_button)
            .setOnClickListener { navigateToProfileDetails() }
        view!!.findViewById<MaterialButton>(com.dorbeno.app.R.id.accounts_button)
            .setOnClickListener { navigateToProfileAccounts() }
        view!!.findViewById<MaterialButton>(com.dorbeno.app.R.id.delete_button)
            .setOnClickListener {
                // Without a stored token the tap does nothing and no confirmation dialog appears.
                sharedPrefs.token?.let { token ->
                    deleteProfile(token)
                }
            }
    }

    override fun setupViewModel() {
        // Each view model is built from viewModelFactory and scoped to this fragment through
        // ViewModelProvider(this, ...).
        authViewModel = viewModelFactory().let {
            ViewModelProvider(this, it).get(AuthViewModel::class.java)
        }

        profileViewModel = viewModelFactory().let {
            ViewModelProvider(this, it).get(ProfileViewModel::class.java)
        }

        profileViewModel.run {
            localUser.reobserve(viewLifecycleOwner, localUserObserver)
            deleteProfile.reobserve(viewLifecycleOwner, deleteProfileObserver)
        }

        favoriteGamesViewModel = viewModelFactory().let {
            ViewModelProvider(this, it).get(FavoriteGamesViewModel::class.java)
        }
    }

    /**
     * On OK, shows a progress dialog and sends a request built from the token, the user's
     * socialType and the app_product string. The dialog stays up until the deleteProfile observer
     * calls handleSuccessChanging. Cancel only closes the dialog.
     */
    private fun deleteProfile(token: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.auth_message_delete_account)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ProgressDialogFragment.show(
                    childFragmentManager,
                    getString(R.string.loading)
                )
                // If the local user has not been observed yet, nothing is sent and the progress
                // dialog above is hidden again.
                localUser?.apply {
                    profileViewModel.deleteProfile(
                        ProfileViewModel.Params(
                            token = token,
                            deleteRequest = DeleteProfileRequest(
                                socialType = socialType,
                                product = getString(R.string.app_product)
                            )
                        )
                    )
                } ?: ProgressDialogFragment.hide(childFragmentManager)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show()
    }

    /**
     * Maps each emitted entity to a User via createUser. A null emission sets localUser to null,
     * so a later confirmation sends no request and socialLogout does nothing.
     */
    private val localUserObserver = Observer<UserEntity?> {
        debug("localUserObserver: $it")
        localUser = it?.let(::createUser)
    }

    /**
     * Any emission on deleteProfile is treated as success, and the Void value is only logged.
     */
    private val deleteProfileObserver = Observer<Void> {
        debug("deleteProfileObserver: $it")
        handleSuccessChanging()
    }

    /**
     * socialLogout calls requireContext, so it runs before popBackStack leaves the screen.
     */
    private fun handleSuccessChanging() {
        ProgressDialogFragment.hide(childFragmentManager)
        clearLocalCache()
        socialLogout()
        findNavController().popBackStack()
    }

    private fun socialLogout() {
        // With no user or no socialType, no social logout is requested.
        localUser?.socialType?.let {
            authViewModel.socialLogout(requireContext(), it)
        }
    }

    private fun clearLocalCache() {
        // Wipes both the shared preferences and the auth view model's local storage.
        sharedPrefs.clearAll()
        authViewModel.clearLocalStorage()
    }
}
