/*
 * Shows a rating prompt whose five radio buttons report a score from 1 to 5 to a listener as soon
 * as one is checked, with a single not-now button. The static show entry point stores the negative
 * callback and rating listener in companion fields before showing, so all instances read the same
 * shared callbacks and a later show replaces them. Back press or an outside tap reaches onCancel
 * and runs the same negative callback as the button.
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

class FeedbackDialogFragment : DialogFragment() {

    /**
     * Cancelling counts as declining, so the same callback runs as for the not-now button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        negativeButtonCallback()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(context)
            .inflate(score777.slg.com.score777.R.layout.dialog_feedback, null)

        setupView(dialogView)
        return MaterialAlertDialogBuilder(requireContext())
            .setView(dialogView)
            .setMessage(score777.slg.com.score777.R.string.feedback_message)
            .setNegativeButton(score777.slg.com.score777.R.string.feedback_not_now) { _, _ ->
                negativeButtonCallback()
            }
            .create()
    }

    private fun setupView(view: View) {
        view.findViewById<RadioGroup>(R.id.ratings_radio_group).setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton = group.findViewById<RadioButton>(checkedId)
            if (checkedRadioButton.isChecked) {
                // The rating is reported only when a listener was stored through show; with none
                // set, a change is ignored.
                ratingSelectedListener?.let {
                    // Matches the checked button by identity against the five rating buttons in
                    // this layout; for example, checking the third button yields 3, and an
                    // unmatched button falls back to 1.
                    val rating = when(checkedRadioButton) {
                        view.findViewById<RadioButton>(R.id.rating_1_radio_button) -> 1
                        view.findViewById<RadioButton>(R.id.rating_2_radio_button) -> 2
                        view.findViewById<RadioButton>(R.id.rating_3_radio_button) -> 3
                        view.findViewById<RadioButton>(R.id.rating_4_radio_button) -> 4
                        view.findViewById<RadioButton>(R.id.rating_5_radio_button) -> 5
                        else -> 1
                    }
                    it.onRatingSelected(rating)
                }
            }
        }
    }

    interface OnRatingSelectedListener {
        fun onRatingSelected(rating: Int)
    }

    companion object {
        val TAG: String = FeedbackDialogFragment::class.java.simpleName
        private var negativeButtonCallback: () -> Unit = {}
        private var ratingSelectedListener: OnRatingSelectedListener? = null

        fun show(
            fragmentManager: FragmentManager,
            negativeCallback: () -> Unit = {},
            onRatingSelectedListener: OnRatingSelectedListener
        ) {
            val dialogFragment = fragmentManager.findFragmentByTag(TAG)
            // Only one dialog at a time: if a fragment is already registered under TAG, the call
            // does nothing and the new callbacks are not stored.
            if (dialogFragment == null) {
                FeedbackDialogFragment().apply {
                    FeedbackDialogFragment.negativeButtonCallback = negativeCallback
                    ratingSelectedListener = onRatingSelectedListener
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
