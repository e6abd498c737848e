/*
 * Builds a short toast with diff as the format argument of the last-update message, centers it,
 * and returns it without showing it, so callers must call show().
 */
package score777.slg.com.score777.extensions

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import score777.slg.com.score777.R

fun Context.prepareLastUpdateDelayToast(diff: Int): Toast {
    val toast = Toast.makeText(
        this,
        getString(R.string.game_downtime_last_update_with_tags, diff),
        Toast.LENGTH_SHORT
    )
    toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)

    return toast
}
