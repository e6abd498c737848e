/*
 * Shows a yes/no "write to us" feedback prompt and forwards the user's choice to callbacks
 * supplied by the caller. The show method keeps the callbacks in companion (static) fields before
 * it shows the fragment, and the dialog's buttons read them from there. If a fragment with the
 * same tag already exists, a second show call does nothing and keeps the earlier callbacks.
 * Cancelling with back or an outside tap runs the negative callback, just like "not now".
 */
package score777.slg.com.score777.ui.profile.userattraction.feedback

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import score777.slg.com.score777.R

class FeedbackWriteUsDialogFragment : DialogFragment() {

    companion object {
        val TAG: String = FeedbackWriteUsDialogFragment::class.java.simpleName

        /**
         * These are shared by every instance. They stay in place when the dialog is recreated, and
         * the next show call that actually creates a dialog replaces them.
         */
        private var positiveButtonCallback = {}
        private var negativeButtonCallback = {}

        fun show(fragmentManager: FragmentManager,
                 positiveButtonCallback: () -> Unit = {},
                 negativeButtonCallback: () -> Unit = {}) {
            val tagFragment = fragmentManager.findFragmentByTag(TAG)
            if (tagFragment == null) {
                val fragment = FeedbackWriteUsDialogFragment()
                this.positiveButtonCallback = positiveButtonCallback
                this.negativeButtonCallback = negativeButtonCallback
                fragment.show(fragmentManager, TAG)
            }
        }

        fun hide(fragmentManager: FragmentManager) {
            val fragment = fragmentManager.findFragmentByTag(TAG) as DialogFragment?
            if (fragment != null) {
                // This version of dismiss still works after the host's state has been saved, where
                // a plain dismiss would throw.
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.feedback_title_write_us)
            .setMessage(R.string.feedback_message_write_us)
            .setPositiveButton(R.string.feedback_write) { _, _ ->
                positiveButtonCallback()
            }
            .setNegativeButton(R.string.feedback_not_now) { _, _ ->
                negativeButtonCallback()
            }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        negativeButtonCallback()
    }
}
