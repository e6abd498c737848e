/*
 * Shows one indeterminate progress dialog through a fragment manager and removes it again, finding
 * it by the shared TAG. The companion's show stores the message and cancel flag in the fragment's
 * arguments, onCreate copies them into fields, and onCreateDialog builds the ProgressDialog from
 * those fields, so a recreated fragment gets its settings back from its arguments.
 */
package com.dorbeno.app.ui.dialogs

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class ProgressDialogFragment : DialogFragment() {

    companion object {
        @JvmField
        val TAG: String = ProgressDialogFragment::class.java.simpleName
        const val ARG_MESSAGE = "message"
        const val ARG_CANCELABLE = "cancelable"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, message: String? = null, cancelable: Boolean = true) {
            // While a dialog with this tag is attached, another show call does nothing and its
            // message and flag are dropped; showNow commits at once, so an immediate second call
            // already finds it.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                val dialog = ProgressDialogFragment()
                dialog.arguments = Bundle().apply {
                    putString(ARG_MESSAGE, message)
                    putBoolean(ARG_CANCELABLE, cancelable)
                }
                dialog.showNow(fragmentManager, TAG)
            }
        }

        @JvmStatic
        fun hide(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(TAG) as DialogFragment?)?.dismiss()
        }
    }

    private var message: String? = null
    private var canBeCanceled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the message stays null and canBeCanceled stays false.
        arguments?.let {
            this.message = it.getString(ARG_MESSAGE)
            this.canBeCanceled = it.getBoolean(ARG_CANCELABLE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = ProgressDialog(activity).apply {
        setMessage(message)
        isIndeterminate = true
        setCancelable(canBeCanceled)
        setCanceledOnTouchOutside(canBeCanceled)
    }
}
