/*
 * Shows a read-only view of a rating the user already gave, with a rate button and a not-now
 * button. show puts the rating into the fragment's arguments and stores both button callbacks in
 * companion fields shared by all instances, then shows the fragment under TAG unless one is
 * already there. onCreateDialog reads the rating back, inflates the same rating layout, checks the
 * matching radio button and disables the group's children so the user cannot change it. Back press
 * or an outside tap runs the negative callback through onCancel, as the not-now button does.
 */
package score777.slg.com.score777.ui.profile.userattraction.feedback

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorbeno.app.R

class FeedbackRateUsDialogFragment : DialogFragment() {

    /**
     * Rating taken from the arguments and expected in 1..5; any other value leaves every button
     * unchecked.
     */
    private var ratingValue = 0

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        negativeButtonCallback()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires ARGS_RATING to be present, which show always puts in; arguments are saved by
        // the fragment framework, so the value is still there when the dialog is re-created.
        ratingValue = arguments?.get(ARGS_RATING) as Int

        val dialogView = LayoutInflater.from(context)
            .inflate(score777.slg.com.score777.R.layout.dialog_feedback, null)

        setupView(dialogView)
        return MaterialAlertDialogBuilder(requireContext())
            .setView(dialogView)
            .setTitle(score777.slg.com.score777.R.string.feedback_title_rate_us)
            .setMessage(score777.slg.com.score777.R.string.feedback_message_rate_us)
            .setPositiveButton(score777.slg.com.score777.R.string.feedback_rate) { _, _ ->
                positiveButtonCallback()
            }
            .setNegativeButton(
                score777.slg.com.score777.R.string.feedback_not_now
            ) { _, _ ->
                negativeButtonCallback()
            }
            .create()
    }

    private fun setupView(view: View) {
        view.findViewById<RadioGroup>(R.id.ratings_radio_group).apply {
            // Disabling each child makes the checked state display the stored rating only, with no
            // way to change it.
            for (i in 0 until childCount) {
                val childView = getChildAt(i)
                childView.isEnabled = false
            }
        }
        // For example, show(fragmentManager, 4) stores 4, so the fourth button is checked here.
        when (ratingValue) {
            1 -> view.findViewById<RadioButton>(R.id.rating_1_radio_button).isChecked = true
            2 -> view.findViewById<RadioButton>(R.id.rating_2_radio_button).isChecked = true
            3 -> view.findViewById<RadioButton>(R.id.rating_3_radio_button).isChecked = true
            4 -> view.findViewById<RadioButton>(R.id.rating_4_radio_button).isChecked = true
            5 -> view.findViewById<RadioButton>(R.id.rating_5_radio_button).isChecked = true
        }
    }

    companion object {
        val TAG: String = FeedbackRateUsDialogFragment::class.java.simpleName
        private var positiveButtonCallback: () -> Unit = {}
        private var negativeButtonCallback: () -> Unit = {}
        const val ARGS_RATING = "rating"

        fun show(
            fragmentManager: FragmentManager,
            rating: Int,
            positiveCallback: () -> Unit = {},
            negativeCallback: () -> Unit = {}
        ) {
            val dialogFragment = fragmentManager.findFragmentByTag(TAG)
            // If a dialog is already under TAG nothing happens, and the callbacks passed in this
            // call are not stored.
            if (dialogFragment == null) {
                FeedbackRateUsDialogFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARGS_RATING, rating)
                    }
                    FeedbackRateUsDialogFragment.positiveButtonCallback = positiveCallback
                    FeedbackRateUsDialogFragment.negativeButtonCallback = negativeCallback
                }.show(
                    fragmentManager,
                    TAG
                )
            }
        }

        fun hide(fragmentManager: FragmentManager) {
            // Does nothing when no fragment with TAG is present; state loss is allowed so this can
            // run after the host saved its state.
            val dialogFragment = fragmentManager.findFragmentByTag(TAG) as DialogFragment?
            dialogFragment?.dismissAllowingStateLoss()
        }
    }
}
