/*
 * Shows a sign-in prompt as a Material alert dialog and passes the button choice to callbacks held
 * in the companion object. show stores the callbacks before it shows the dialog. It does nothing
 * if a dialog with the same tag is already attached, so the first caller's callbacks stay in
 * force. Any cancel, such as a back press or a tap outside, is reported the same way as the reject
 * button.
 */
package score777.slg.com.score777.ui.profile.userattraction.auth

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import score777.slg.com.score777.R

class AuthorizationDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.user_attraction_authorization_message)
            .setPositiveButton(R.string.user_attraction_sign_in) { _, _ ->
                positiveButtonCallback.invoke()
            }
            .setNegativeButton(R.string.user_attraction_reject) { _, _ ->
                negativeButtonCallback.invoke()
            }
            .create()
    }

    /**
     * Button presses do not go through onCancel, so a rejection is reported once for each way the
     * dialog can close.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        negativeButtonCallback.invoke()
    }

    companion object {
        private val TAG = AuthorizationDialogFragment::class.java.simpleName
        /**
         * These callbacks are shared by every instance and are not kept in the saved state.
         */
        private var positiveButtonCallback: () -> Unit = {}
        private var negativeButtonCallback: () -> Unit = {}

        fun show(fragmentManager: FragmentManager, positiveCallback: () -> Unit = {},
                 negativeCallback: () -> Unit = {}) {
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                val fragment = AuthorizationDialogFragment()
                positiveButtonCallback = positiveCallback
                negativeButtonCallback = negativeCallback
                fragment.show(fragmentManager, TAG)
            }
        }

        fun hide(fragmentManager: FragmentManager) {
            // Does nothing when no dialog with the tag exists; dismissAllowingStateLoss also works
            // after the state has been saved.
            val fragment = fragmentManager.findFragmentByTag(TAG) as DialogFragment?
            fragment?.dismissAllowingStateLoss()
        }
    }
}
