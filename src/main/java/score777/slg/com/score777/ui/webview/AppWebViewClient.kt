package score777.slg.com.score777.ui.webview

import android.webkit.WebViewClient

/**
 * The app's web view client: with it, pages and the links in them open inside the web view rather
 * than in a browser.
 */
class AppWebViewClient : WebViewClient()
