/*
 * Shows a cancellable error alert from a Fragment after a failed request, logging t as a warning.
 * Retry runs onRetry, Back dismisses, and a tap outside closes it.
 */
package com.dorbeno.android.core.util

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.dorbeno.android.core.R
import com.dorbeno.android.core.extensions.applyContext
import com.dorbeno.android.core.extensions.warning

object DialogUtil {

  fun Fragment.showFailRequestAlert(t: Any?, onRetry: () -> Unit) {
    applyContext {
      warning("showFailRequestAlert: $t")
      // AlertDialog closes itself after any button click, so the retry button needs no explicit
      // dismiss.
      val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        .setTitle(R.string.error_response_title)
        .setMessage(R.string.error_response_message)
        .setPositiveButton(R.string.retry) { _, _ ->
          onRetry.invoke()
        }
        .setNegativeButton(R.string.back) { dialog, _ ->
          dialog.dismiss()
        }
        .setCancelable(true)

      builder.create().apply {
        setCanceledOnTouchOutside(true)
      }.show()
    }
  }
}
