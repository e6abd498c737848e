/*
 * Wraps the platform DatePickerDialog in a DialogFragment shown under TAG. show() stores the
 * starting date in arguments as epoch milliseconds and puts the callback on the instance.
 * onCreateDialog reads the date back, falls back to now, and splits it into the year, month and
 * day the dialog opens on.
 */
package score777.slg.com.score777.ui.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.Calendar

class DatePickerDialogFragment : DialogFragment() {
    private var onDateSetListener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing key gives -1 and missing arguments give null; both leave the calendar at the
        // current time.
        val selectedDate = arguments?.getLong(ARG_SELECTED_DATE, -1)

        val calendar = Calendar.getInstance()
        if (selectedDate != null && selectedDate != -1L) {
            calendar.timeInMillis = selectedDate
        }

        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so January passes as 0 and
        // picked months come back zero-based.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Only the date travels in arguments. The listener is set on the instance by show(); a
        // dialog re-created after a configuration change has none and hands the picked date to
        // its fragment manager as the fragment result TAG (ARG_YEAR, ARG_MONTH, ARG_DAY_OF_MONTH).
        return DatePickerDialog(context!!, onDateSetListener ?: DatePickerDialog.OnDateSetListener { _, y, m, d ->
            parentFragmentManager.setFragmentResult(TAG, bundleOf(ARG_YEAR to y, ARG_MONTH to m, ARG_DAY_OF_MONTH to d))
        }, year, month, day)
    }

    companion object {
        const val TAG = "DatePickerDialog"
        const val ARG_SELECTED_DATE = "chosen_date"
        const val ARG_YEAR = "year"
        const val ARG_MONTH = "month"
        const val ARG_DAY_OF_MONTH = "day_of_month"

        /**
         * Call this only while a fragment tagged TAG exists, since a missing one fails the cast;
         * dismissAllowingStateLoss also works after state is saved.
         */
        fun hide(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(TAG) as DialogFragment).dismissAllowingStateLoss()
        }

        fun show(fragmentManager: FragmentManager, onDateSetListener: DatePickerDialog.OnDateSetListener) {
            // -1 is the sentinel for no date, so the picker opens on today.
            show(fragmentManager, selectedDateInMillis = -1, callback = onDateSetListener)
        }

        fun show(fragmentManager: FragmentManager, selectedDateInMillis: Long, callback: DatePickerDialog.OnDateSetListener) {
            val bundle = Bundle().apply {
                putLong(ARG_SELECTED_DATE, selectedDateInMillis)
            }
            DatePickerDialogFragment().apply {
                onDateSetListener = callback
                arguments = bundle
            }.show(fragmentManager, TAG)
        }
    }
}
