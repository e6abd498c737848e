/*
 * A transparent WebView that loads an ad-network script for one banner id and passes the page's
 * callbacks to a single listener through a JavaScript interface named OMWVJSI. loadAds must run
 * before the page calls the bridge, because it sets the lateinit listener, and each call replaces
 * the listener. Reported ad types are parsed with Gson into AdsType.
 */
package com.dorbeno.app.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.google.gson.Gson
import com.google.gson.JsonParseException

class AdsWebView @JvmOverloads constructor(
  context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

  private lateinit var adsActionListener: AdsActionListener

  interface AdsActionListener {
    fun onAdsType(adsType: AdsType)
    fun onBannerClicked(url: String)
  }

  init {
    init()
  }

  private fun init() {

    setBackgroundColor(Color.TRANSPARENT)

    settings.javaScriptEnabled = true
    settings.javaScriptCanOpenWindowsAutomatically = true
    settings.userAgentString = "score777.slg.com.score777"

    setWebContentsDebuggingEnabled(false)

    webChromeClient = WebChromeClient()

    addJavascriptInterface(JsInterface(), "OMWVJSI")
  }


  private fun load(url: String) {
    // loadData takes page content, not an address; here it gets the HTML built in loadAds.
    this.loadData(url, "text/html", "UTF-8")
  }

  fun loadAds(bannerType: AdsBannerType, adsActionListener: AdsActionListener) {
    this.adsActionListener = adsActionListener

    // bannerType.id is a resource id, and the banner id put into the script is the integer it
    // holds.
    val id = context.resources.getInteger(bannerType.id)
    // Ad loader script; the container div uses the banner id
    val html =
      "<script async src=\"https://cdn.ad-network.example/libs/e.js\"></script> <script>\n" +
          "(function(w,r){\n" +
          "w[r]=w[r]||function(){(w[r+'l']=w[r+'l']||[]).push(arguments)};\n" +
          "w[r]($id,{id:$id,domain:w[r+'h']});\n" +
          "})(window,'ABNS');\n" +
          "</script>" +
          "<div id=\"${id}\"></div>"

    // post runs the load on the UI thread, so loadAds may be called from the timer thread.
    post {
      if (height == 0) {
        load(html)
      } else {
        // A non-zero height is captured and written back into layoutParams after the load, so the
        // view keeps that height.
        val height = height
        load(html)
        layoutParams.height = height
      }
    }
  }


  // Called from the ad page's JavaScript
  inner class JsInterface {
    @JavascriptInterface
    fun onBannerClicked(url: String?) {
      if (url != null) {
        // This runs on the bridge's thread; AdsManager's listener moves view work to the UI thread
        // itself.
        adsActionListener.onBannerClicked(url)
      }
    }

    @JavascriptInterface
    fun onAdsType(adsType: String?) {
      if (adsType != null) {
        // An unknown type reads as null and a malformed one throws: neither is passed on
        val type = try { Gson().fromJson(adsType, AdsType::class.java) } catch (e: JsonParseException) { null }
        if (type != null) adsActionListener.onAdsType(type)
      }
    }
  }
}
