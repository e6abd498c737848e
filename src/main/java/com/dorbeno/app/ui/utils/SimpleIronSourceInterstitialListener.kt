package com.dorbeno.app.ui.utils

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

/**
 * Empty defaults so subclasses override only the interstitial callbacks they use.
 */
open class SimpleIronSourceInterstitialListener : InterstitialListener {
	override fun onInterstitialAdReady() {
		// nothing to do go to Listener class
	}

	override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
		// nothing to do go to Listener class
	}

	override fun onInterstitialAdOpened() {
		// nothing to do go to Listener class
	}

	override fun onInterstitialAdShowSucceeded() {
		// nothing to do go to Listener class
	}

	override fun onInterstitialAdShowFailed(error: IronSourceError?) {
		// nothing to do go to Listener class
	}

	override fun onInterstitialAdClicked() {
		// nothing to do go to Listener class
	}

	override fun onInterstitialAdClosed() {
		// nothing to do go to Listener class
	}
}
