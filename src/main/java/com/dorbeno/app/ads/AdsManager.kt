/*
 * Reloads ad banners in an AdsWebView from a java.util.Timer that fires at once and then every
 * UPDATE_DELAY, and the loop stops itself after a fixed number of runs. On the bottom-banner path
 * the page reports which network serves the ad, and the code switches between the web view and a
 * Google AdView. A click opens the URL in a browser and restarts the loop. Both loops share
 * updateTimer and updatesCount, which stopAll cancels and resets.
 */
package com.dorbeno.app.ads

import android.annotation.SuppressLint
import android.app.Activity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.extension.openBrowser

import java.util.Timer
import java.util.TimerTask

class AdsManager {

  companion object {
    /**
     * Runs come at 0, 30, 60 s and so on, so a 3-run loop ends after the run at 60 s and a 10-run
     * loop ends after the run at 270 s.
     */
    const val UPDATE_DELAY = 30_000L
    const val UPDATE_BANNER_PERIOD = 3
    const val UPDATE_BOTTOM_BANNER_PERIOD = 10
  }

  /**
   * The timer of the running loop, or null when none runs. It is paired with the number of runs
   * done so far.
   */
  private var updateTimer: Timer? = null
  private var updatesCount: Int = 0

  private fun invalidWebView(adsWebView: AdsWebView?) =
    adsWebView == null || adsWebView.context == null

  private fun showAdsBottomBanner(
    activity: Activity,
    adsWebView: AdsWebView,
    googleAdView: AdView
  ) {

    // When the activity is going away or the view has no context, the loop is stopped so later
    // timer runs touch no dead views.
    if (activity.isFinishing || activity.isDestroyed || invalidWebView(adsWebView)) {
      stopAll()
      return
    }

    Analytics.log(AnalyticsFields.Events.ADV_BANNER_SHOWED)
    adsWebView.loadAds(AdsBannerType.BANNER, object : AdsWebView.AdsActionListener {
      @SuppressLint("MissingPermission")
      override fun onAdsType(adsType: AdsType) {
        // JavaScript bridge calls arrive off the main thread, so the view changes are moved onto
        // it.
        activity.runOnUiThread {
          when (adsType) {
            AdsType.GOOGLE -> {
              adsWebView.setGone()
              googleAdView.setVisible()
              val adRequest =
                AdRequest.Builder().setRequestAgent(activity.packageName).build()
              googleAdView.loadAd(adRequest)
            }
            AdsType.ONE_MORE -> {
              adsWebView.setVisible()
              googleAdView.setGone()
            }
          }
        }
      }

      override fun onBannerClicked(url: String) {
        Analytics.log(AnalyticsFields.Events.ADV_BANNER_CLICKED)
        adsWebView.context.openBrowser(url)
        // A click restarts the whole bottom loop. Its stopAll resets the count, so 10 more runs
        // follow.
        showAdsBottomBannerPeriodically(activity, adsWebView, googleAdView)
      }
    })
  }

  fun showAdsBannerByType(adsWebView: AdsWebView, bannerType: AdsBannerType) {

    if (invalidWebView(adsWebView)) {
      stopAll()
      return
    }

    Analytics.log(AnalyticsFields.Events.ADV_BANNER_SHOWED)
    adsWebView.loadAds(bannerType, object : AdsWebView.AdsActionListener {
      // This path shows only web-view ads, so the reported network is ignored.
      override fun onAdsType(adsType: AdsType) {}
      override fun onBannerClicked(url: String) {
        Analytics.log(AnalyticsFields.Events.ADV_BANNER_CLICKED)
        adsWebView.context.openBrowser(url)
        // After a click, the same banner is reloaded once, and the timer is left untouched.
        showAdsBannerByType(adsWebView, bannerType)
      }
    })
  }

  fun showAdsBannerByTypePeriodically(adsWebView: AdsWebView?, bannerType: AdsBannerType) {
    updateTimer = Timer()
    updateTimer?.schedule(object : TimerTask() {
      override fun run() {
        showAdsBannerByType(adsWebView!!, bannerType)
        // The counter is 1, 2, 3 after the runs at 0, 30 and 60 s, and the third run cancels the
        // timer.
        updatesCount++
        if (updatesCount == UPDATE_BANNER_PERIOD) {
          stopAll()
        }
      }
    }, 0, UPDATE_DELAY)
  }

  fun showAdsBottomBannerPeriodically(
    activity: Activity,
    adsWebView: AdsWebView,
    googleAdView: AdView
  ) {
    // A loop already running (a banner click restarts it) is stopped first
    stopAll()
    updateTimer = Timer()
    updateTimer?.schedule(object : TimerTask() {
      override fun run() {
        showAdsBottomBanner(activity, adsWebView, googleAdView)
        updatesCount++
        if (updatesCount == UPDATE_BOTTOM_BANNER_PERIOD) {
          stopAll()
        }
      }
    }, 0, UPDATE_DELAY)
  }

  /**
   * It is also called from inside the timer tasks. Cancelling there lets the current run finish
   * and schedules no more.
   */
  fun stopAll() {
    updateTimer?.cancel()
    updateTimer = null
    updatesCount = 0
  }
}
