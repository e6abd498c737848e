/*
 * Reports a change of calendar day to subclasses while a fragment is resumed. registerOnResume
 * stores today as the baseline, listens for date and time-zone broadcasts and attaches an observer
 * that unregisters on pause.
 */
package score777.slg.com.score777.ui.allgames

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.Fragment

import com.dorbeno.app.extension.isEqualsDayOfYear

import java.util.Calendar

abstract class DateChangedBroadcastReceiver : BroadcastReceiver() {

    /**
     * Set only in register, so a broadcast handled before registration would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentCalendar: Calendar

    abstract fun onDateChanged(previousCalendar: Calendar, newCalendar: Calendar)

    override fun onReceive(context: Context, intent: Intent) {
        val newDateCalendar = Calendar.getInstance()
        if (!currentCalendar.isEqualsDayOfYear(newDateCalendar)) {
            // The subclass receives a copy of the old baseline. The baseline then moves to the new
            // day, so later broadcasts on that same day trigger nothing.
            onDateChanged(currentCalendar.clone() as Calendar, newDateCalendar)
            currentCalendar = newDateCalendar
        }
    }

    private fun register(context: Context) {
        currentCalendar = Calendar.getInstance()

        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        context.registerReceiver(this, filter)
    }

    fun registerOnResume(fragment: Fragment) {
        // With no attached context, neither the receiver nor the observer is registered.
        fragment.context?.apply {
            register(this)

            val observer = ReceiverUnregisterObserver(this, fragment.lifecycle, this@DateChangedBroadcastReceiver, fragment)
            fragment.lifecycle.addObserver(observer)
        }
    }
}
