/*
 * Lets the user edit the profile display name and send the change to the server.
 * ProfileViewModel's localUser feeds localUserObserver, which turns each entity into a User and
 * fills the avatar and name field. Pressing save checks the name length, then uses the stored auth
 * token and a Firebase push token to send an UpdateProfileRequest through changeProfile. When
 * changeProfile emits, the progress dialog is closed, the edited name is written to the local user
 * and the fragment pops itself off the navigation back stack.
 */
package score777.slg.com.score777.ui.profile

import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.iid.FirebaseInstanceId
import com.dorbeno.android.core.extensions.applyContext
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.textValue
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.db.profile.entity.UserEntity
import com.dorbeno.app.extension.createUser
import com.dorbeno.app.extension.hideKeyboard
import com.dorbeno.app.ui.dialogs.ProgressDialogFragment
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.app.utils.SharedPrefs
import com.dorbeno.uds.network.api.profile.UpdateProfileRequest
import com.dorbeno.uds.network.domain.UserInfo
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment

class DetailsFragment : MainFragment(R.layout.fragment_profile_details),
    FragmentUiContract {

    /**
     * Last profile received from the view model, or null before it loads or after a null entity;
     * saving sends nothing and local updates are skipped while it is null.
     */
    private var localUser: User? = null

    /**
     * Resolved from Koin on the first showIcon call; NONE means the first access takes no lock.
     */
    private val imageIconsLoader: ImageIconsLoader by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<ImageIconsLoader>()
    }

    private lateinit var profileViewModel: ProfileViewModel

    private lateinit var sharedPrefs: SharedPrefs

    /**
     * A null entity clears localUser, and updateUI then leaves the avatar and text field as they
     * were.
     */
    private val localUserObserver = Observer<UserEntity?> {
        debug(this, "localUserObserver: $it")
        localUser = it?.let(::createUser)
        updateUI()
    }

    /**
     * Void has no instances, so the emitted value is always null; only the fact of an emission
     * matters here.
     */
    private val changeProfileObserver = Observer<Void> {
        debug(this, "changeProfileObserver: $it")
        handleSuccessChanging()
    }

    companion object {

        const val NAME_MIN_VALUE = 5

        const val NAME_MAX_VALUE = 50

        fun newInstance() = DetailsFragment()

    }

    /**
     * Reads the field text at call time and checks its length against inclusive bounds, e.g.
     * "abcd" (4) fails, "abcde" (5) passes, 51 characters fail.
     */
    private fun correctNameLength() =
        requireView().findViewById<TextInputEditText>(R.id.name_edit_text).textValue().length
            .let { it in NAME_MIN_VALUE..NAME_MAX_VALUE }

    /**
     * The progress dialog shown in saveChanges is closed first, then the edited name is stored
     * locally, and only then does the fragment leave the screen.
     */
    private fun handleSuccessChanging() {
        ProgressDialogFragment.hide(childFragmentManager)
        updateProfile()
        findNavController().popBackStack()
    }

    // The profile update is sent together with the current push token
    private fun saveChanges(token: String) {
        // Shown before the asynchronous push-token request; each path below that sends nothing
        // hides it, and after a request handleSuccessChanging does.
        ProgressDialogFragment.show(
            childFragmentManager,
            getString(R.string.loading)
        )
        // Only when a push token arrives and localUser has loaded is a request built; otherwise
        // nothing is sent and the dialog is hidden (a missing token also shows the error).
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                // Without a push token nothing is sent: the dialog goes and the error shows.
                if (!task.isSuccessful || task.result?.token == null) {
                    ProgressDialogFragment.hide(childFragmentManager)
                    Toast.makeText(context, R.string.auth_error, Toast.LENGTH_LONG).show()
                    return@addOnCompleteListener
                }
                // token is the auth token from SharedPrefs, pushToken the Firebase instance token
                // already checked for null above.
                task.result?.token?.let { pushToken ->
                    localUser?.run {
                        // The name is read from the field when the Firebase callback runs, not
                        // when save was pressed; the result comes back through
                        // changeProfileObserver.
                        profileViewModel.changeProfile(
                            ProfileViewModel.Params(
                                token = token,
                                updateRequest = UpdateProfileRequest(
                                    socialType = socialType,
                                    product = getString(R.string.app_product),
                                    platform = getString(R.string.app_platform),
                                    applicationToken = pushToken,
                                    userInfo = UserInfo(
                                        name = requireView().findViewById<TextInputEditText>(R.id.name_edit_text).textValue(),
                                    )
                                )
                            )
                        )
                    } ?: ProgressDialogFragment.hide(childFragmentManager)
                }
            }
    }

    private fun showIcon(view: ImageView, imageUrl: String?) {
        imageIconsLoader.load(view, imageUrl, ImageType.AVATAR, true)
    }

    private fun showNameErrorAlert() =
        applyContext {
            MaterialAlertDialogBuilder(this)
                .setMessage(R.string.auth_message_name_length_incorrect)
                .setNegativeButton(R.string.back, null)
                .create()
                .show()
        }

    /**
     * Writes the edited field text into the cached User and hands it to the view model, so the
     * local copy carries the new name.
     */
    private fun updateProfile() {
        localUser?.let { localProfile ->
            localProfile.name = requireView().findViewById<TextInputEditText>(R.id.name_edit_text).textValue()
            profileViewModel.updateLocalUser(localProfile)
        }
    }

    /**
     * Overwrites the name field with the stored name, so an unsaved edit is replaced whenever
     * localUser emits a non-null value.
     */
    private fun updateUI() {
        localUser?.let { localProfile ->
            showIcon(requireView().findViewById(R.id.picture_image_view), localProfile.imageUrl)
            requireView().findViewById<TextInputEditText>(R.id.name_edit_text).setText(localProfile.name)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Assigned before setupView registers the click listener that reads it; the lateinit
        // property throws if read while unset.
        sharedPrefs = SlgApplication.instance.sharedPrefs
        setupView()
        setupViewModel()
    }

    override fun onStop() {
        super.onStop()
        // Closes the soft keyboard that the name field may have left open.
        hideKeyboard()
    }

    override fun setupView() {
        requireView().findViewById<Toolbar>(R.id.toolbar).also {
            setupToolbar(it)
        }
        requireView().findViewById<MaterialButton>(R.id.save_button).setOnClickListener {
            if (correctNameLength()) {
                // With no stored auth token the click does nothing: no dialog, no request, no
                // message.
                sharedPrefs.token?.let {
                    saveChanges(it)
                }
            } else {
                showNameErrorAlert()
            }
        }
    }

    override fun setupViewModel() {
        // The owner is this fragment, so this ProfileViewModel instance is separate from the one
        // HeaderFragment gets.
        profileViewModel = ViewModelProvider(this, viewModelFactory()).get(ProfileViewModel::class.java).also {
            it.localUser.reobserve(viewLifecycleOwner, localUserObserver)
            it.changeProfile.reobserve(viewLifecycleOwner, changeProfileObserver)
        }
    }
}
