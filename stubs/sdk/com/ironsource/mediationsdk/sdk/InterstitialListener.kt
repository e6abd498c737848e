// Stand-in for the IronSource mediation SDK (com.ironsource.sdk:mediationsdk), which no package
// registry serves: the interstitial callbacks, as the app's listener implements them.
package com.ironsource.mediationsdk.sdk

import com.ironsource.mediationsdk.logger.IronSourceError

interface InterstitialListener {
    fun onInterstitialAdReady()
    fun onInterstitialAdLoadFailed(error: IronSourceError?)
    fun onInterstitialAdOpened()
    fun onInterstitialAdShowSucceeded()
    fun onInterstitialAdShowFailed(error: IronSourceError?)
    fun onInterstitialAdClicked()
    fun onInterstitialAdClosed()
}
