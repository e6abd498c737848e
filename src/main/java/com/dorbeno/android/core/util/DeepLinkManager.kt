/*
 * Routes an incoming VIEW intent whose URI host is SPORT_UA_HOST to a listener. The first path
 * segment picks the handler: the news handler gets an integer id, the auth handler gets the "t"
 * query parameter, and any other segment is only logged. Nothing is kept between calls.
 */
package com.dorbeno.android.core.util

import android.content.Intent
import android.net.Uri

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.logerror

class DeepLinkManager {

  companion object {
    const val SPORT_UA_HOST = "media-portal.example"
    const val NEWS_PATH = "news"
    const val AUTH_PATH = "auth"
    const val SEPARATOR = "-"
    const val TOKEN_PARAM = "t"
  }

  interface AppLinkListener {

    fun onNewsDetailsClicked(newsId: Int)
    fun onAuthTokenClicked(token: String)

  }

  private fun handleNewsLink(uri: Uri, listener: AppLinkListener) {
    val newsId: Int? = parseNewsId(uri)
    if (newsId != null) {
      listener.onNewsDetailsClicked(newsId)
    } else {
      logerror("handleNewsLink: wrong url format. $uri")
    }
  }

  private fun handleAuthLink(uri: Uri, listener: AppLinkListener) {
    val authToken: String? = uri.getQueryParameter(TOKEN_PARAM)
    if (authToken != null) {
      listener.onAuthTokenClicked(authToken)
    } else {
      logerror("handleAuthLink: Undefined token. $uri")
    }
  }

  /**
   * Takes the last path segment, splits it on "-" and parses the first piece, so
   * /news/123-some-title gives 123, while /news/title-123 or a URI with no segments gives null.
   */
  fun parseNewsId(uri: Uri): Int? = uri.pathSegments.lastOrNull()
    ?.split(SEPARATOR)?.firstOrNull()?.toIntOrNull()

  fun handleAppLink(intent: Intent?, listener: AppLinkListener) {
    val uri: Uri? = intent?.data
    debug("handleAppLink: action=${intent?.action}, $uri")

    // A null intent or null data also makes the host null, so the method returns here, and the
    // code below may treat uri as non-null.
    if (uri?.host != SPORT_UA_HOST) {
      return
    }

    if (Intent.ACTION_VIEW == intent?.action) {
      val path: String? = uri.pathSegments.firstOrNull()
      debug("handleAppLink: path='$path'")
      when (path) {
        NEWS_PATH -> handleNewsLink(uri, listener)
        AUTH_PATH -> handleAuthLink(uri, listener)
        else -> {
          logerror("handleAppLink: undefined path '$path'. $uri")
        }
      }
    }
  }

}
