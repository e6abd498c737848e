// Stand-in for the IronSource mediation SDK (com.ironsource.sdk:mediationsdk), which no package
// registry serves, so it can't be had here. It has only the members the app calls: after init it
// reports one interstitial ready, and showing it calls the listener as an ad would open and close.
// Nothing is loaded or shown on screen and nothing goes over the network.
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.ironsource.mediationsdk.sdk.InterstitialListener

object IronSource {

    private const val TAG = "IronSource(stand-in)"

    private val mainHandler = Handler(Looper.getMainLooper())

    private var interstitialListener: InterstitialListener? = null

    private var interstitialReady = false

    @JvmStatic
    fun shouldTrackNetworkState(context: Context, track: Boolean) {
        Log.i(TAG, "shouldTrackNetworkState($track)")
    }

    @JvmStatic
    fun setInterstitialListener(listener: InterstitialListener?) {
        interstitialListener = listener
    }

    /**
     * The interstitial becomes ready once init has run; the listener hears of it on the main
     * thread.
     */
    @JvmStatic
    fun init(activity: Activity, appKey: String) {
        Log.i(TAG, "init(appKey=$appKey)")
        mainHandler.post {
            interstitialReady = true
            interstitialListener?.onInterstitialAdReady()
        }
    }

    @JvmStatic
    fun isInterstitialReady(): Boolean = interstitialReady

    /**
     * Plays the shown ad's callbacks: opened, show succeeded, closed. The ad is used up.
     */
    @JvmStatic
    fun showInterstitial() {
        if (!interstitialReady) return
        interstitialReady = false
        interstitialListener?.run {
            onInterstitialAdOpened()
            onInterstitialAdShowSucceeded()
            onInterstitialAdClosed()
        }
    }

    @JvmStatic
    fun onResume(activity: Activity) {
    }

    @JvmStatic
    fun onPause(activity: Activity) {
    }
}
