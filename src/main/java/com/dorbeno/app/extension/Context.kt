/*
 * Standalone Context extension helpers for drawables, strings, dp conversion, permission checks,
 * toasts, broadcasts, connectivity and opening URLs; they keep no shared state. The helpers with a
 * nullable receiver skip the work or return null when the context is absent, so callers need no
 * null check of their own.
 */
package com.dorbeno.app.extension

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

inline fun Context?.applyOperation(operation: Context.() -> Unit) {
    this?.operation()
}

inline fun Context.getDrawableFromRes(@DrawableRes drawableRes: Int): Drawable? =
    ContextCompat.getDrawable(this, drawableRes)

inline fun Context?.getStringOrNull(@StringRes stringRes: Int?): String? =
    if (this != null && stringRes != null) getString(stringRes) else null

inline fun Context.dpToPx(valueInDp: Int): Int {
    val metrics = resources.displayMetrics
    // The product is truncated toward zero: 10 dp at density 2.625 gives 26.25, returned as 26.
    return (valueInDp * metrics.density).toInt()
}

inline fun Context.isPermissionGranted(permission: String) = ContextCompat.checkSelfPermission(
    this,
    permission,
) == PackageManager.PERMISSION_GRANTED

fun Context.toast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_LONG).show()
}

fun Context.sendBroadcastWithExtras(action: String, extra: Bundle? = null) {
    val intent = Intent(action)
    // Extras are attached only when a bundle is given; the intent names just an action, so it can
    // reach receivers registered for that action.
    extra?.let {
        intent.putExtras(it)
    }
    sendBroadcast(intent)
}

/**
 * True when the active network is connected.
 */
@Suppress("DEPRECATION")
fun Context.isConnectionOn(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the chain yields null, which compares as false.
    return connectivityManager.activeNetworkInfo?.isConnected == true
}

fun Context.openBrowser(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
